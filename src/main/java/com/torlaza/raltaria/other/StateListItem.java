/*
 * Holds a list entry's id and title, starting unselected, and toString yields the title.
 */
package com.torlaza.raltaria.other;

class StateListItem {
	public long id;
    public String itemTitle;
    public Boolean isItemSelected;
    public StateListItem(String title, long id) {
        itemTitle        = title;
        isItemSelected    = false;
        this.id = id;
    }

    @Override
    public String toString() {
        return itemTitle;
    }
}
