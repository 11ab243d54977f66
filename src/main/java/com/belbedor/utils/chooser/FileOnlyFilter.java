/*
 * Accepts only regular files whose names do not start with a dot, which leaves hidden files out.
 */
package com.belbedor.utils.chooser;

import java.io.File;
import java.io.FileFilter;

final class FileOnlyFilter
    implements FileFilter
{

    FileOnlyFilter()
    {
    }

    public final boolean accept(File file)
    {
        String s = file.getName();
        return file.isFile() && !s.startsWith(".");
    }
}
