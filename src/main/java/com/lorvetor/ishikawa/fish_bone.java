/*
 * Holds a problem statement, its major cause category names and a fixed 10 by 5 cause array, and
 * counts the non-blank category names.
 */
package com.lorvetor.ishikawa;

public class fish_bone {
    int major_cause_category_nums;
    String prob_statement;
    String[] major_cause_categories;
    String[][] all_causes;
    fish_bone(String prob_statement, String [] major_cause_categories)
    {
        this.prob_statement = prob_statement;
        this.major_cause_categories = major_cause_categories;
        // Cells start null, and the size does not depend on the category count.
        all_causes = new String[10][5];
    }
    int getMajor_cause_category_nums()
    {
        int count = 0;
        for (int i = 0; i < major_cause_categories.length; i++)
        {
            // Whitespace-only names are skipped, so {"People", " ", "Methods"} counts 2.
            if(!major_cause_categories[i].trim().equals("")) count = count + 1;
        }
        return count;
    }
    String getProb_statement()
    {
        return prob_statement;
    }
    String[] getMajor_cause_categories()
    {
        return major_cause_categories;
    }
}
