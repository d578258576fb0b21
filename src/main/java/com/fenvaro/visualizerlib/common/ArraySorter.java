package com.fenvaro.visualizerlib.common;

/**
 * Generic sorter for sorting sub-arrays in place.
 */
public final class ArraySorter
{
    /**
     * Returns negative, zero or positive, as Comparator does. Only a positive result moves
     * elements.
     */
    public interface ElementComparator<E>
    {
        int compare( E e1, E e2 );
    }


    /**
     * Sorts the specified sub-array into ascending order.
     */
    public static <E> void sort( E[] a, int fromIndex, int length, ElementComparator<E> cmp )
    {
        if( length > 1 )
        {
            int toIndex = fromIndex + length;
            // Insertion sort for runs under 8. It swaps only on strictly greater, so equal
            // elements keep their order.
            if( length < 8 )
            {
                // If we only have a few elements, do a naive insertion sort
                for( int i = fromIndex; i < toIndex; i++ )
                {
                    for( int j = i; j > fromIndex; j-- )
                    {
                        if( cmp.compare( a[j - 1], a[j] ) > 0 )
                        {
                            // Swap elements
                            E tmp = a[j - 1];
                            a[j - 1] = a[j];
                            a[j] = tmp;
                        }
                        else
                        {
                            break;
                        }
                    }
                }
                return;
            }

            // We have more than a few elements so use a merge sort:
            int mid = (length >> 1);
            int lowerIndex = fromIndex;
            int upperIndex = fromIndex + mid;

            // Sort both halves, then merge them in place
            sort( a, lowerIndex, mid, cmp );
            // The upper half is length - mid so odd lengths work: length 9 gives halves of 4 and
            // 5.
            sort( a, upperIndex, length - mid, cmp );

            E lower = a[lowerIndex];
            E upper = a[upperIndex];
            for (;;)
            {
                if( cmp.compare( lower, upper ) > 0 )
                {
                    // Move the upper element in front of the lower one by shifting the rest of the lower half up
                    int nextLower = lowerIndex + 1;
                    // Shifts the rest of the lower run up one slot, overwriting a[upperIndex],
                    // which is already saved in upper. No buffer is used, but each move costs a
                    // copy.
                    System.arraycopy( a, lowerIndex, a, nextLower, upperIndex - lowerIndex );
                    a[lowerIndex] = upper;
                    // Stops once the upper run is used up, because the remaining lower run then
                    // already follows it in order.
                    if( ++upperIndex < toIndex && nextLower < upperIndex )
                    {
                        upper = a[upperIndex];
                        lowerIndex = nextLower;
                        continue;
                    }
                    return;
                }
                if( ++lowerIndex >= upperIndex )
                {
                    // The rest of the lower half is already in place
                    return;
                }
                lower = a[lowerIndex];
            }
        }
    }
}
