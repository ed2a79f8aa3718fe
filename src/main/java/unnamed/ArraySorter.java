/*
 * Sorts an array in place into the order given by Sortable.compareTo. It uses a merge sort that
 * switches to insertion sort for runs shorter than seven elements. Ties are taken from the left
 * run, so equal elements keep their relative order.
 */
package unnamed;

public final class ArraySorter {
    /**
     * The sort runs from a copy back into the caller's array, so src itself ends up holding the
     * result.
     */
    public static void sort(Object[] src) {
        Object[] dest = new Object[src.length];
        System.arraycopy(src, 0, dest, 0, src.length);
        mergeSort(dest, src, 0, src.length, 0);
    }

    private static void mergeSort(Object[] src, Object[] dest, int low, int high, int off) {
        int length = high - low;
        int destLow;
        int destHigh;
        int destMid;
        int p;
        int q;

        Object t;
        if (length < 7) {
            for (p = low; p < high; ++p) {
                for (q = p; q > low && ((Sortable) dest[q - 1]).compareTo(dest[q]) > 0; --q) {
                    t = dest[q];
                    dest[q] = dest[q - 1];
                    dest[q - 1] = t;
                }
            }
        } else {
            p = low + off;
            q = high + off;
            destLow = p;
            destHigh = q;
            // The recursive calls swap the roles of the two arrays, so each half is sorted into
            // src and then merged into dest. With low 0 and high 10 the split falls at 5.
            destMid = p + q >>> 1;
            mergeSort(dest, src, p, destMid, -off);
            mergeSort(dest, src, destMid, q, -off);
            // When the last element of the left half is not greater than the first of the right,
            // the halves are already in order and are copied across without merging.
            if (((Sortable) src[destMid - 1]).compareTo(src[destMid]) <= 0) {
                System.arraycopy(src, destLow, dest, low, length);
            } else {
                q = destMid;
                for (p = low; p < high; ++p) {
                    if (q >= destHigh || destLow < destMid && ((Sortable) src[destLow]).compareTo(src[q]) <= 0) {
                        dest[p] = src[destLow++];
                    } else {
                        dest[p] = src[q++];
                    }
                }
            }
        }

    }
}
