/*
 * Reports a failed background job to its caller when run as a Runnable. Each branch first removes
 * the job from the MediaProcessor map by id, so a later success or failure for that id finds
 * nothing. It then picks an error code: CANCELED whenever the job's canceled flag is set, and
 * otherwise a code based on the error type and the kind. Kinds 0 to 2 fail a ClipJob from
 * renderJobs; any other kind answers an AudioExtractTask from extractTasks directly through its
 * Result.
 */
package app.media2;

import app.audio2.ExtractionException;
import app.audio3.AudioExtractTask;
import app.videoclip.ClipJob;
import app.videoclip.UnsupportedEncoderException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

public final class FailureDispatcher implements Runnable
{
    public final MediaProcessor plugin;
    public final String id;
    public final Throwable error;

    public final int kind;

    public FailureDispatcher( final MediaProcessor plugin, final String id, final Throwable e, int kind )
    {
        this.kind = kind;
        this.plugin = plugin;
        this.id = id;
        this.error = e;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0: {
                final ClipJob handle = (ClipJob) plugin.renderJobs.remove(id);

                // A missing handle leaves cancelled null, and the code check below treats that as
                // not canceled.
                AtomicBoolean cancelled = handle != null ? handle.canceled : null;

                // The cancel flag takes priority over the error type. A canceled job that failed
                // with UnsupportedEncoderException still reports CANCELED.
                final String code = cancelled != null && cancelled.get()
                        ? "CANCELED"
                        : error instanceof UnsupportedEncoderException ? "ENCODER_NOT_SUPPORTED"
                                : "RENDER_ERROR";

                String message = error.getMessage();

                // A null message is replaced by the class name. For example, a
                // NullPointerException with no text yields "NullPointerException (no message)".
                if (message == null)
                    message = error.getClass().getSimpleName() + " (no message)";

                // If the job was already removed, for example by an earlier success or failure for
                // this id, nothing is reported.
                if (handle != null)
                    ClipJob.fail(handle, code, message);

                return;
            }

            case 1: {
                final ClipJob handle = (ClipJob) plugin.renderJobs.remove(id);

                final AtomicBoolean cancelled = handle != null ? handle.canceled : null;

                final String code = cancelled != null && cancelled.get()
                        ? "CANCELED"
                        : "RENDER_ERROR";

                // Unlike kinds 0 and 2, this branch has no message fallback, so the message passed
                // to fail may be null.
                if (handle != null)
                    ClipJob.fail(handle, code,
                            error.getMessage());

                return;
            }

            case 2: {
                ClipJob handle = (ClipJob) plugin.renderJobs.remove(id);

                final AtomicBoolean cancelled = handle != null ? handle.canceled : null;

                // A CancellationException also yields CANCELED even when the flag is unset. Every
                // other error gives SPLIT_ERROR.
                final String code = cancelled != null && cancelled.get()
                        ? "CANCELED"
                        : error instanceof CancellationException ? "CANCELED"
                                : "SPLIT_ERROR";

                String message = error.getMessage();

                if (message == null)
                    message = error.getClass().getSimpleName() + " (no message)";

                if (handle != null)
                    ClipJob.fail(handle, code, message);

                return;
            }

            default: {
                // Audio extraction uses its own map and answers its Result directly, not through
                // ClipJob.fail.
                final AudioExtractTask audioExtractTask = (AudioExtractTask) plugin.extractTasks.remove(id);

                AtomicBoolean cancelled = audioExtractTask != null ?
                        audioExtractTask.canceled : null;

                // ExtractionException maps to NO_AUDIO unless the task was canceled first.
                final String code = cancelled != null && cancelled.get()
                        ? "CANCELED"
                        : error instanceof ExtractionException ? "NO_AUDIO"
                                : "EXTRACT_ERROR";

                if (audioExtractTask != null)
                {
                    String message = error.getMessage();
                    // An IllegalStateException from error() is swallowed, so a reply that cannot
                    // be sent, such as one for a Result that was already answered, ends quietly.
                    try
                    {
                        audioExtractTask.result.error(code,
                                message, null);
                    }
                    catch (IllegalStateException e)
                    {
                    }
                }
            }
        }
    }
}
