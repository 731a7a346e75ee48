package com.ca.arcserve.netware.common.util;

/**
 * This class provides a generic implementation of sorting algorithms. It's
 * better to directly use implementations in this class than write your own
 * sorting algorithms in source files where sorting should be done.
 */
public class SortAlgorithms {

    /**
     * Sort an array using quick sort algorithm. The elements in the array
     * should implement Comparable, and will be sorted from the lowest value to
     * highest based on the natural ordering.
     * 
     * @param array The array to be sorted.
     */
    public static void quickSort(Object[] array) {
        quickSort(array, 0, array.length - 1);
    }

    /**
     * Sort an array using quick sort algorithm. The sorting order is determined
     * by the given comparator.
     * 
     * @param array The array to be sorted
     * @param comparator A comparator to compare element values in the array.
     */
    public static void quickSort(Object[] array, Comparator comparator) {
        quickSort(array, 0, array.length - 1, comparator);
    }

    /**
     * Partially sort an array using quick sort algorithm. The sorting order is
     * determined by the natural value order of elements in the array
     * 
     * @param array The array to be (partially) sorted
     * @param leftEdge The left edge of the partial array where sorting will be
     *            carried out.
     * @param rightEdge The right edge of the partial array where sorting will
     *            be carried out.
     */
    public static void quickSort(Object[] array, int leftEdge, int rightEdge) {
        quickSort(array, leftEdge, rightEdge, new DefaultComparator());
    }

    /**
     * Partially sort an array using quick sort algorithm. The sorting order is
     * determined by the given comparator.
     * 
     * @param array The array to be (partially) sorted
     * @param leftEdge The left edge of the partial array where sorting will be
     *            carried out.
     * @param rightEdge The right edge of the partial array where sorting will
     *            be carried out.
     * @param comparator A comparator to compare element values in the array.
     */
    public static void quickSort(Object[] array, int leftEdge, int rightEdge,
            Comparator comparator) {
        if (array == null || array.length == 0) {
            return;
        }

        int index = quickSortPartition(array, leftEdge, rightEdge, comparator);
        // The pivot is already in place, so neither side includes index.
        if (leftEdge < index) {
            quickSort(array, leftEdge, index - 1, comparator);
        }
        if (rightEdge > index) {
            quickSort(array, index + 1, rightEdge, comparator);
        }
    }

    /**
     * Partitions the range around its middle element and returns the final
     * index of that element.
     */
    static int quickSortPartition(Object[] array, int leftEdge, int rightEdge,
            Comparator comparator) {
        // Middle element as pivot, e.g. leftEdge 2 and rightEdge 7 give index 4.
        int pivotIndex = (leftEdge + rightEdge) / 2;
        Object pivotValue = array[pivotIndex];
        Object temp = array[pivotIndex];
        // Park the pivot at rightEdge so the scans below never move it; pivotValue keeps the
        // object for comparing.
        array[pivotIndex] = array[rightEdge];
        array[rightEdge] = temp;

        int storeIndex = leftEdge - 1;
        int pivotStoreIndex = rightEdge;
        while (true) {
            // Elements equal to the pivot stop this scan, so runs of equal values get swapped and
            // spread over both sides.
            while (storeIndex < rightEdge
                    && comparator.compare(array[++storeIndex], pivotValue) < 0) {
                ;
            }

            // Pre-decrement starts this scan at rightEdge - 1, skipping the parked pivot.
            while (pivotStoreIndex > 0
                    && comparator
                            .compare(pivotValue, array[--pivotStoreIndex]) < 0) {
                ;
            }

            // Once the scans meet or cross, everything before storeIndex is not above the pivot.
            if (storeIndex >= pivotStoreIndex) {
                break;
            }
            temp = array[storeIndex];
            array[storeIndex] = array[pivotStoreIndex];
            array[pivotStoreIndex] = temp;
        }

        // storeIndex is the first slot not below the pivot, which is the pivot's final position.
        temp = array[storeIndex];
        array[storeIndex] = array[rightEdge];
        array[rightEdge] = temp;
        return storeIndex;
    }

    /**
     * Compares elements by their natural order: both must implement Comparable.
     */
    static class DefaultComparator implements Comparator {

        public int compare(Object obj1, Object obj2) {
            return ((Comparable) obj1).compareTo(obj2);
        }
    }
}
