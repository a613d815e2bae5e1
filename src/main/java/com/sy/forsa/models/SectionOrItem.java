/*
 * Represents one list entry that is either a section header or a Forsa row; isItem tells the two
 * apart.
 */
package com.sy.forsa.models;

public class SectionOrItem {

    private Forsa item;
    private String section;
    private boolean isItem;
    private boolean isApplied;

    /**
     * A row keeps section null, and isApplied is set only by this factory.
     */
    public static SectionOrItem createRow(Forsa item, boolean isApplied) {
        SectionOrItem sectionOrItem = new SectionOrItem();
        sectionOrItem.item = item;
        sectionOrItem.isItem = true;
        sectionOrItem.isApplied = isApplied;
        return sectionOrItem;
    }

    /**
     * A section keeps item null and isApplied false, so check isItem before calling getItem.
     */
    public static SectionOrItem createSection(String section) {
        SectionOrItem sectionOrItem = new SectionOrItem();
        sectionOrItem.section = section;
        sectionOrItem.isItem = false;
        return sectionOrItem;
    }

    public Forsa getItem() {
        return item;
    }

    public String getSection() {
        return section;
    }

    public boolean isItem() {
        return isItem;
    }

    public boolean isApplied() {
        return isApplied;
    }
}
