package com.meltezo.adsdkgroup.utils;

import java.util.List;

public final class CollectionUtils {

    public static boolean isEmpty(Object[] array) {
        return (array == null) || (array.length == 0);
    }


    public static <T> boolean isEmpty(List<T> list) {
        return ((list == null) || (list.size() == 0));
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static <T> boolean isNotEmpty(List<T> list) {
        return !isEmpty(list);
    }

    /**
     * Returns the size of specified collection, return <code>0</code> if specified collection is <code>null</code>.
     *
     * @param collection specified collection
     * @return the size of specified collection, return <code>0</code> if specified collection is <code>null</code>
     */
    public static int size(final List<?> collection) {
        return null == collection ? 0 : collection.size();
    }
}
