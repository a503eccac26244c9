package com.garlefen.smarthome.utils.citylist;

import java.util.List;

/**
 * Builds index-bar data for the city list: index tags, sort order and index entries. Each method
 * returns the helper, so calls can be chained.
 */
public interface IIndexBarDataHelper {

    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    /**
     * 给对象赋值索引的字母
     *
     * @param sourceDatas 需要被索引的数据源
     * @return this
     */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 给集合排序(实际是给每一个对象的排序字段赋值，然后在根据这个字段进行排序)
     *
     * @param sourceDatas 需要被索引，排序的数据源
     * @return this
     */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas);

    /**
     * 设置索引的源数据
     *
     * @param sourceData 源数据
     * @param tagList    自定义的标签索引集合
     * @return this
     */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceData, List<String> tagList);

}
