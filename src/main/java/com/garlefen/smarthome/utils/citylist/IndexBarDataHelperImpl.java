/*
 * Fills in the index data that the bar and the list need. convert builds a byte-order sort key and
 * fillInexTag assigns each item's initial. sortSourceDatas runs both and then sorts, after which
 * getSortedIndexDatas lists the distinct initials in order. Initials of Chinese characters come
 * from their place in GB2312, so no pinyin dictionary is used.
 */
package com.garlefen.smarthome.utils.citylist;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Index data without a pinyin library: a Chinese character's initial is read from its GB2312
 * code, whose first-level characters are laid out in pinyin order. Items that start with neither
 * a letter nor such a character go under "#", after Z.
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {
    private static final Charset GB2312 = Charset.forName("GB2312");
    // First GB2312 area-position code of each initial; the last entry ends the first level.
    private static final int[] AREA_CODES = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    /**
     * Only 23 letters, because no pinyin syllable begins with I, U or V; letter i covers codes
     * from AREA_CODES[i] up to, but not including, AREA_CODES[i + 1].
     */
    private static final String INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : datas) {
            String target = bean.getTarget() == null ? "" : bean.getTarget();
            StringBuilder key = new StringBuilder();
            // Each byte becomes a char from 0 to 255, so String.compareTo on the key orders items
            // by their GB2312 bytes, and single-byte letters sort before two-byte characters; a
            // null target gets an empty key.
            for (byte b : target.toUpperCase().getBytes(GB2312)) {
                key.append((char) (b & 0xff));
            }
            bean.setBaseIndexPinyin(key.toString());
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (sourceDatas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String target = bean.getTarget();
            // Only the first character decides the tag; an empty or null target goes under "#".
            bean.setBaseIndexTag(target == null || target.isEmpty() ? "#" : initialOf(target.charAt(0)));
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        if (sourceDatas == null) {
            return this;
        }
        convert(sourceDatas);
        fillInexTag(sourceDatas);
        Collections.sort(sourceDatas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                // Checked first because "#" would otherwise sort before "A" by character code.
                boolean other1 = "#".equals(o1.getBaseIndexTag());
                boolean other2 = "#".equals(o2.getBaseIndexTag());
                if (other1 != other2) {
                    return other1 ? 1 : -1;
                }
                int byTag = o1.getBaseIndexTag().compareTo(o2.getBaseIndexTag());
                // Within one letter, items fall back to the order of their GB2312 keys.
                return byTag != 0 ? byTag : o1.getBaseIndexPinyin().compareTo(o2.getBaseIndexPinyin());
            }
        });
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceData, List<String> tagList) {
        if (sourceData == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : sourceData) {
            // Run on sorted data, this yields the distinct tags in list order, A to Z with "#"
            // last; tags already in tagList are kept and not added again.
            if (!tagList.contains(bean.getBaseIndexTag())) {
                tagList.add(bean.getBaseIndexTag());
            }
        }
        return this;
    }

    private static String initialOf(char c) {
        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        byte[] bytes = String.valueOf(c).getBytes(GB2312);
        // Characters that encode to any length other than two bytes skip the table and become "#".
        if (bytes.length == 2) {
            // Subtracting 160 from each byte gives its area and position: bytes 0xB0 and 0xA1 give
            // (176 - 160) * 100 + (161 - 160) = 1601, the first entry, so "A".
            int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
            // Codes below 1601, or from 5590 on, match no range and fall through to "#".
            for (int i = 0; i < INITIALS.length(); i++) {
                if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
                    return String.valueOf(INITIALS.charAt(i));
                }
            }
        }
        return "#";
    }
}
