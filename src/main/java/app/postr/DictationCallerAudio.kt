/*
 * Captures 16 kHz mono 16-bit microphone audio with AudioRecord and streams it as raw
 * little-endian PCM into the write end of a pipe whose read end, source, is handed to the
 * consumer. open builds the recorder and the non-blocking pipe, start launches a daemon thread
 * that reads chunks, encodes them and writes them with a bounded retry, and finish or cancel stops
 * it. Atomic flags shared by the calling thread and the capture thread decide which side closes
 * the sink and releases the recorder. They also let onFailure run at most once and never after
 * finish.
 */
package app.postr

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread
import unnamed.AndroidApiCompat

// Writes the samples as little-endian 16-bit PCM.
internal fun encodePcm16(
    samples: ShortArray,
    count: Int,
    output: ByteArray,
) {
    // Each sample takes the two bytes at 2*index, low byte first; for example -2 (0xFFFE) becomes
    // 0xFE then 0xFF. The caller must keep count within samples and output at least 2*count bytes.
    var index = 0
    repeat(count) {
        val sample = samples[index].toInt()
        output[index * 2] = (sample and 0xff).toByte()
        output[index * 2 + 1] = (sample ushr 8 and 0xff).toByte()
        index += 1
    }
}

/**
 * Instances come only from open, which has already checked the recorder and configured the pipe.
 */
internal class DictationCallerAudio private constructor(
    private val recorder: AudioRecord,
    val source: ParcelFileDescriptor,
    private val sink: ParcelFileDescriptor,
    private val onFailure: () -> Unit,
) {
    /**
     * True from a successful start until the capture thread exits or finish claims it; the
     * compareAndSet calls on it decide who cleans up.
     */
    private val recording = AtomicBoolean(false)
    /**
     * Set by finish and never cleared, so start is refused afterwards and late failure reports are
     * suppressed.
     */
    private val finishing = AtomicBoolean(false)
    /**
     * Lets recorder.release run once even when finish and the capture thread both reach cleanup.
     */
    private val released = AtomicBoolean(false)
    private val failed = AtomicBoolean(false)

    fun start(): Boolean {
        // A second start, or a start after finish, returns false.
        if (finishing.get() || !recording.compareAndSet(false, true)) return false
        val started = runCatching {
            recorder.startRecording()
            recorder.recordingState == AudioRecord.RECORDSTATE_RECORDING
        }.getOrDefault(false)
        // Clearing recording first makes finish's compareAndSet fail, so finish closes the sink
        // and releases the recorder itself, since no thread was started.
        if (!started) {
            recording.set(false)
            finish()
            return false
        }
        thread(name = "postr-dictation-audio", isDaemon = true) { capture() }
        return true
    }

    private fun capture() {
        // 1600 samples is 100 ms of audio at 16 kHz, which needs 3200 bytes.
        val samples = ShortArray(1600)
        val bytes = ByteArray(samples.size * 2)
        try {
            while (recording.get() && !finishing.get()) {
                // A zero or negative result is treated as failure and ends capture.
                val count = recorder.read(samples, 0, samples.size)
                if (count <= 0) {
                    reportFailure()
                    break
                }
                encodePcm16(samples, count, bytes)
                // Only count*2 bytes are written, so a short read is not padded.
                if (!writeFully(bytes, count * 2)) break
            }
        } catch (_: RuntimeException) {
            reportFailure()
        } finally {
            // The thread owns cleanup when it exits; closing the sink gives the reader end of
            // stream.
            recording.set(false)
            runCatching { recorder.stop() }
            runCatching { sink.close() }
            releaseRecorder()
        }
    }

    private fun releaseRecorder() {
        if (released.compareAndSet(false, true)) runCatching { recorder.release() }
    }

    private fun reportFailure() {
        // Once finish has started, errors from stopping are expected and are not reported.
        if (!finishing.get() && failed.compareAndSet(false, true)) onFailure()
    }

    // Retries stalled writes on the non-blocking pipe until the stall lasts too long.
    private fun writeFully(
        bytes: ByteArray,
        length: Int,
    ): Boolean {
        var offset = 0
        // Zero means no stall in progress; any progress resets it, so the limit applies to one
        // continuous stall, e.g. a stall from 5000 ms gives up at 7000 ms after about 200 sleeps.
        var waitStarted = 0L
        while (offset < length && recording.get() && !finishing.get()) {
            try {
                val written = Os.write(
                    sink.fileDescriptor,
                    bytes,
                    offset,
                    length - offset,
                )
                if (written > 0) {
                    offset += written
                    waitStarted = 0L
                    continue
                }
                val now = SystemClock.elapsedRealtime()
                if (waitStarted == 0L) waitStarted = now
                if (now - waitStarted >= 2000L) {
                    reportFailure()
                    return false
                }
                SystemClock.sleep(10L)
            } catch (error: ErrnoException) {
                // EAGAIN means the pipe is full; any other errno ends the write as a failure.
                if (error.errno != OsConstants.EAGAIN) {
                    reportFailure()
                    return false
                }
                val now = SystemClock.elapsedRealtime()
                if (waitStarted == 0L) waitStarted = now
                if (now - waitStarted >= 2000L) {
                    reportFailure()
                    return false
                }
                SystemClock.sleep(10L)
            } catch (_: RuntimeException) {
                reportFailure()
                return false
            }
        }
        // A write cut short by finish still counts as success, so no failure is reported.
        return offset == length || finishing.get()
    }

    fun finish() {
        finishing.set(true)
        // If the thread is still running, it cleans up after its current read or write. Otherwise
        // finish closes the sink and releases here.
        if (!recording.compareAndSet(true, false)) {
            runCatching { sink.close() }
            releaseRecorder()
        }
    }

    fun cancel() {
        finish()
        // Also closes the read end, which drops any audio not yet read.
        runCatching { source.close() }
    }

    fun close() = cancel()

    companion object {
        private fun createRecorder(): AudioRecord {
            val minimum = AudioRecord.getMinBufferSize(
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
            )
            return AudioRecord(
                MediaRecorder.AudioSource.VOICE_RECOGNITION,
                16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                maxOf(minimum, 12800),
            )
        }

        // Returns null on any setup failure, after closing the pipe and releasing the recorder.
        fun open(onFailure: () -> Unit): DictationCallerAudio? {
            val pipe = runCatching { ParcelFileDescriptor.createPipe() }.getOrNull() ?: return null
            val recorder = runCatching { createRecorder() }.getOrNull()
            // A recorder that was built but never reached STATE_INITIALIZED is rejected here as
            // well.
            if (recorder == null || recorder.state != AudioRecord.STATE_INITIALIZED) {
                pipe.forEach { runCatching { it.close() } }
                recorder?.let { runCatching { it.release() } }
                return null
            }
            // Switch the write end of the pipe to non-blocking mode.
            val configured = runCatching {
                AndroidApiCompat.setFileStatusFlags(
                    pipe[1].fileDescriptor,
                    AndroidApiCompat.getFileStatusFlags(pipe[1].fileDescriptor) or
                        OsConstants.O_NONBLOCK,
                )
            }.isSuccess
            // Without the non-blocking flag a full pipe would block the write, and the 2000 ms
            // stall limit could never act.
            if (!configured) {
                pipe.forEach { runCatching { it.close() } }
                runCatching { recorder.release() }
                return null
            }
            return DictationCallerAudio(
                recorder = recorder,
                source = pipe[0],
                sink = pipe[1],
                onFailure = onFailure,
            )
        }
    }
}
