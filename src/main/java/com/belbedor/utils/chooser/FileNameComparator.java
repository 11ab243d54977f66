/*
 * Orders File objects by name, ignoring case, so "A.txt" sorts before "b.txt"; any argument that
 * is not a File throws ClassCastException.
 */
package com.belbedor.utils.chooser;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator
    implements Comparator
{

    FileNameComparator()
    {
    }

    public final int compare(Object obj, Object obj1)
    {
        File file = (File)obj;
        File file1 = (File)obj1;
        return file.getName().toLowerCase().compareTo(file1.getName().toLowerCase());
    }
}
