/*
 * Strips Netty-internal frames from a throwable's stack trace and from every cause below it. The
 * frames removed are the thread-renaming runnable, the deadlock-proof worker, the simple channel
 * handlers, the default and static pipelines, and any nested class of these. Nothing is changed
 * while Netty's debug mode is on; that setting is read once, when the class loads.
 */
package ralronia.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jboss.netty.util.DebugUtil;

public final class StackTraceFilter {

    /**
     * Read once from DebugUtil at class initialisation, so a later change to the debug setting has
     * no effect.
     */
    private static final boolean filterEnabled = !DebugUtil.isDebugEnabled();
    private static final Pattern internalFramePattern =
        Pattern.compile("^org\\.jboss\\.netty\\." +
                "(util\\.(ThreadRenamingRunnable|internal\\.DeadLockProofWorker)|" +
                "channel\\.(" +
                  "SimpleChannel(Upstream|Downstream)?Handler|" +
                  "(Default|Static)ChannelPipeline.*" +
                ")" +
                ")" +
                "(\\$.*)?$");

    public static void filterStackTrace(Throwable cause) {
        if (!filterEnabled) {
            return;
        }
        // The cause chain is filtered depth-first, deepest cause first, before this throwable's
        // own frames.
        if (cause.getCause() != null) {
            filterStackTrace(cause.getCause());
        }
        StackTraceElement[] elements = cause.getStackTrace();
        // A trace whose top frame is itself internal is left whole. Otherwise the top frame is
        // always kept and only later internal frames are dropped.
        if (elements == null || elements.length == 0 ||
                internalFramePattern.matcher(elements[0].getClassName()).matches()) {
            return;
        }
        List<StackTraceElement> trimmed = new ArrayList<StackTraceElement>(elements.length);
        trimmed.add(elements[0]);
        for (int i = 1; i < elements.length; i ++) {
            if (!internalFramePattern.matcher(elements[i].getClassName()).matches()) {
                trimmed.add(elements[i]);
            }
        }
        cause.setStackTrace(trimmed.toArray(new StackTraceElement[trimmed.size()]));
    }
}
