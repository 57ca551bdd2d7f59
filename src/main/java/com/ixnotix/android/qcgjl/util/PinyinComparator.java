/*
 * Sorts contacts for an indexed list using the section letters and names of ContectBean, with
 * pinyin from CharacterParser breaking ties.
 */
package com.ixnotix.android.qcgjl.util;

import com.ixnotix.android.qcgjl.vo.ContectBean;

import java.util.Comparator;

/**
 * Orders contacts by their section letter A to Z with "#" last, and within a section by the
 * pinyin key of the name.
 */
public class PinyinComparator implements Comparator<ContectBean> {

    @Override
    public int compare(ContectBean o1, ContectBean o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        // getSortLetters must not return null for o1, since equals is called on it.
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) {
                return 1;
            }
            if ("#".equals(l2)) {
                return -1;
            }
            // Two different letters compare as strings, so "A" comes before "B".
            return l1.compareTo(l2);
        }
        // Equal letters fall back to the lowercased getSelling results of the names.
        CharacterParser parser = CharacterParser.getInstance();
        return parser.getSelling(o1.getName()).toLowerCase()
                .compareTo(parser.getSelling(o2.getName()).toLowerCase());
    }
}
