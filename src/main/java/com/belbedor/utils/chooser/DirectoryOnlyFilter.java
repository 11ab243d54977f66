/*
 * Accepts only directories whose names do not start with a dot, which leaves hidden folders out.
 */
package com.belbedor.utils.chooser;

import java.io.File;
import java.io.FileFilter;

final class DirectoryOnlyFilter
    implements FileFilter
{

    DirectoryOnlyFilter()
    {
    }

    public final boolean accept(File file)
    {
        String s = file.getName();
        return file.isDirectory() && !s.startsWith(".");
    }
}
