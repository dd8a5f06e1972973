package crash;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import crashreport.CrashReport;

import app.util2.Checks;
import app.util2.StringUtils;

/**
 * CrashReporter fills a crash report from a throwable.
 *
 * Extend this class to change how the report is built.
 *
 * The package name of the application is used to pick the stack frame that is reported as the
 * origin: the first frame whose class belongs to this package, or the first frame otherwise.
 */
public class CrashReporter<T extends CrashReport> {

    /**
     * One report object is filled on every call and returned, so each new report overwrites the
     * fields of any report returned earlier.
     */
    private final T builder;
    /**
     * Frames are matched against this by plain prefix, so a class in a package whose name merely
     * starts with the same text also counts as an app frame.
     */
    private final String packageName;

    /**
     * Create a new reporter to produce a crash report.
     */
    public CrashReporter(Context context) {
        // The cast is unchecked, so this constructor fits only a reporter whose T is CrashReport
        // itself.
        this(context, (T) new CrashReport());
    }

    /**
     * Create a new reporter that fills the given report.
     */
    public CrashReporter(Context context, T builder) {
        // The context is checked before its application context is read for the package name.
        Checks.requireNonNull(context, "context").getApplicationContext();
        this.packageName = context.getApplicationContext().getPackageName();
        this.builder = builder;
    }

    /**
     * Recursively search for a cause that closest to the origin.
     */
    protected Throwable unwrapCause(Throwable throwable, boolean unwrap) {
        // With unwrap set, follows getCause down to the innermost throwable. A null throwable
        // comes back as null.
        return unwrap && throwable != null && throwable.getCause() != null
                ? unwrapCause(throwable.getCause(), unwrap) : throwable;
    }

    /**
     * Search for a closest element of stack trace contained in stack trace of this build
     */
    protected StackTraceElement findAppFrame(Throwable throwable) {
        // Returns null for a null throwable or an empty stack, and buildReport then reports
        // "<unknown>" with no line number.
        if (throwable == null) {
            return null;
        }

        StackTraceElement stack[] = throwable.getStackTrace();
        if (stack.length == 0) {
            return null;
        }

        // find a frame of code contained in this apk application. If not exists, pick first frame
        for (StackTraceElement st : stack) {
            if (st != null && st.getClassName().startsWith(packageName)) {
                return st;
            }
        }

        return stack[0];
    }


    /**
     * Fills the crash report for the given throwable and returns it.
     */
    public T report(Throwable throwable, boolean fatal, String tag, String message, boolean unwrap) {
        // The throwable must not be null, because buildReport dereferences the cause
        // unconditionally.
        Throwable cause = unwrapCause(throwable, unwrap);
        StackTraceElement appFrame = findAppFrame(cause);
        return buildReport(cause, appFrame, fatal, tag, message);
    }

    protected T buildReport(Throwable cause, StackTraceElement appFrame, boolean isFatal, String tag, String message) {
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        final String exceptionClass = cause.getClass().getName();
        cause.printStackTrace(pw);
        pw.flush();
        final String stacktrace = sw.toString();
        // A null or empty message falls back to the cause's localized message, which may itself be
        // null.
        final String localizedMessage = StringUtils.isNullOrEmpty(message) ? cause.getLocalizedMessage() : message;
        final String fileName;
        final Integer lineNumber;

        if (appFrame != null) {
            fileName = appFrame.getFileName();
            // Taken straight from the frame, so the file name may be null and the line number
            // negative when the runtime lacks them.
            lineNumber = appFrame.getLineNumber();
        } else {
            fileName = "<unknown>";
            lineNumber = null;
        }

        this.builder.setFatal(isFatal);
        this.builder.setExceptionClass(exceptionClass);
        this.builder.setFileName(fileName);
        this.builder.setLineNumber(lineNumber);
        this.builder.setTag(tag);
        this.builder.setStackTrace(stacktrace);
        this.builder.setMessage(localizedMessage);

        return this.builder;
    }
}
