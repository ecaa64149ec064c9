/*
 * Items supply an index string used for letter grouping and sorting.
 */
package com.kj.kdff.letterindex.widget;

/**
 * 按照拼音首字母在LetterIndexView 中显示的对象需要实现此接口,
 * 实现机制:对象内部需要提供getIndex()
 *
 */
public interface Indexable {
    String getIndex();
}
