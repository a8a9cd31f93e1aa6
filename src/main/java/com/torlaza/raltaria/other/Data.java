/*
 * Serializable holder of a name and two flags. The constructor stores the name and isSelected but
 * ignores its third argument, so isSelected2 starts false until setSelected2 is called.
 * CreateRecipe5ListAdapter reads isSelected to restore a checkbox.
 */
package com.torlaza.raltaria.other;

import java.io.Serializable;

public class Data implements Serializable {

    private String countryName;

    private boolean isSelected;


    /**
     * Only setSelected2 sets this flag.
     */
    private boolean isSelected2;

    public Data(String countryName, boolean isSelected, boolean isSelected2){
        this.countryName = countryName;
        this.isSelected = isSelected;

    }

    public boolean isSelected () {
        return isSelected;
    }

    public void setSelected (boolean selected) {
        isSelected = selected;
    }


    public boolean isSelected2 () {
        return isSelected2;
    }

    public void setSelected2 (boolean selected) {
        isSelected2 = selected;
    }

    public String getCountryName() {
        return countryName;
    }
}
