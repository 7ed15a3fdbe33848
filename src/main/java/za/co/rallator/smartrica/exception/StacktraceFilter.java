/*
 * Accepts file names ending in .stacktrace, the suffix CrashHandler gives to the crash files it
 * writes.
 */
package za.co.rallator.smartrica.exception;

import java.io.File;
import java.io.FilenameFilter;

final class StacktraceFilter implements FilenameFilter
{
    @Override
    public final boolean accept(File dir, String name)
    {
        return name.endsWith(".stacktrace");
    }
}
