/*
 * Completes a finished job when run as a Runnable. It reports progress 1.0 for the id, removes the
 * job from the MediaProcessor map, and sends the result bytes through the job's Result. Kind 1
 * answers an AudioExtractTask from extractTasks; every other kind completes a ClipJob from
 * renderJobs.
 */
package app.media2;

import app.audio3.AudioExtractTask;
import app.videoclip.ClipJob;

public final class SuccessDispatcher implements Runnable
{
    public final MediaProcessor channel;
    public final String id;
    public final byte[] data;

    public final int kind;

    public SuccessDispatcher( final MediaProcessor channel, final String id, final byte[] data, int kind )
    {
        this.kind = kind;
        this.channel = channel;
        this.id = id;
        this.data = data;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0: {
                // Progress 1.0 is sent before the lookup, so listeners see completion even if the
                // job was already removed.
                channel.reportProgress(id, 1D);
                final ClipJob job = (ClipJob) channel.renderJobs.remove(id);
                // compareAndSet lets only the first completion reply. If completed is already
                // true, the bytes are dropped.
                if (job != null && job.completed.compareAndSet(false, true))
                    job.result.success(data);

                return;
            }

            case 1: {
                channel.reportProgress(id, 1D);

                final AudioExtractTask audioExtractTask = (AudioExtractTask) channel.extractTasks.remove(id);

                if (audioExtractTask != null)
                    try {
                        audioExtractTask.result.success(data);
                    } catch (IllegalStateException cancelRace) {
                    }

                return;
            }

            default: {
                channel.reportProgress(id, 1D);
                ClipJob job = (ClipJob) channel.renderJobs.remove(id);
                if (job != null && job.completed.compareAndSet(false, true)) {
                    job.result.success(data);
                }
                return;
            }
        }
    }
}
