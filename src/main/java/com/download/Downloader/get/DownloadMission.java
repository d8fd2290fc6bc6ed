/*
 * Runs one HTTP download on background threads and reports to listeners through a main-looper
 * Handler. On the first run, start spawns a probe thread that asks for the length and range
 * support, pre-sizes the file and fills positions and ends. startWorkers then launches one thread
 * per unfinished block, each writing at its own offset under the mission's lock. A shared
 * generation counter ties every thread to the start that created it: pause, stop and fail bump it,
 * so stale threads quit at their next chunk and can no longer finish or fail the mission. The last
 * worker of the current generation calls complete.
 */
package com.download.Downloader.get;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * One download: the file location + "/" + name fetched from url. With a server that answers a byte
 * range with 206 the pre-sized file is split into threadCount blocks, each fetched by its own
 * thread; otherwise one thread reads the whole body. Listeners are called on the main thread.
 */
public class DownloadMission {

    /**
     * Told about progress, finish, error and pause, always on the main thread.
     */
    public interface MissionListener {
        void onProgressUpdate(DownloadMission mission, long done, long total);

        void onFinish(DownloadMission mission);

        void onError(DownloadMission mission, int errCode);

        void onPause(DownloadMission mission);
    }

    /**
     * STATE_FINISHED is also the value the SQLite data source selects on when it loads recorded
     * missions.
     */
    public static final String STATE_RUNNING = "RUNNING";
    public static final String STATE_PAUSED = "PAUSED";
    public static final String STATE_FINISHED = "FINISHED";

    /** errCode of a failed request or a server that sent no usable body. */
    public static final int ERROR_SERVER = 1;
    /** errCode of a file that could not be written. */
    public static final int ERROR_FILE = 2;

    /**
     * Each worker reads at most this many bytes per chunk, and the generation is checked once per
     * chunk.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Milliseconds that must pass between progress posts, shared by all workers of the mission.
     */
    private static final long PROGRESS_INTERVAL = 250;

    public String name;
    public String url;
    public String location;
    public byte[] image;
    public String songId;
    /** null until started, then RUNNING, PAUSED or FINISHED. */
    public String STATE;
    public long timestamp;
    /**
     * Sum of bytes written by all blocks; reset to 0 when a download without ranges restarts.
     */
    public volatile long done;
    /** Total bytes, 0 until the server has told it. */
    public volatile long length;
    /** -1 while no error happened. */
    public int errCode = -1;
    public volatile boolean finished;
    public volatile boolean running;
    /**
     * Requested number of blocks; probe caps it at the total byte count and sets it to 1 when
     * ranges are not served.
     */
    public int threadCount = 1;

    /** Next byte to fetch and last byte of each block; one block when ranges are not served. */
    private long[] positions;
    private long[] ends;
    private boolean rangeSupported;
    /** Bumped by every start and pause, so workers of an earlier run stop writing. */
    private int generation;
    /**
     * Workers of the current run that are still fetching; the one that brings this to 0 completes
     * the mission.
     */
    private int activeWorkers;
    private long lastProgressTime;

    private final ArrayList<MissionListener> mListeners = new ArrayList<>();
    /**
     * Posts to the main looper, which is how listener calls reach the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public DownloadMission(String name, String url, String location, byte[] image, String songId) {
        this.name = name;
        this.url = url;
        this.location = location;
        this.image = image;
        this.songId = songId;
    }

    public void addListener(MissionListener listener) {
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeListener(MissionListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public File getDownloadFile() {
        return new File(location, name);
    }

    /**
     * Starts, or resumes from the saved block positions. The first start asks the server for the
     * length and whether it serves ranges, off the calling thread.
     */
    public synchronized void start() {
        // A mission with errCode set stays stopped until errCode is put back to -1; running or
        // finished missions are left as they are.
        if (running || finished || errCode != -1) {
            return;
        }
        running = true;
        STATE = STATE_RUNNING;
        // Captured so that the probe thread's later startWorkers or fail is ignored if a pause or
        // stop happens while it is connecting.
        final int myGeneration = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // positions is filled by the first successful probe, so a resume skips
                    // straight to the workers and continues each block from its saved offset.
                    if (positions == null) {
                        probe();
                    }
                    startWorkers(myGeneration);
                } catch (IOException e) {
                    // Any I/O failure while probing is reported as ERROR_SERVER, including a
                    // folder that cannot be made or an answer other than 200 or 206.
                    fail(myGeneration, ERROR_SERVER);
                }
            }
        }, "DownloadMission-probe").start();
    }

    public synchronized void pause() {
        if (!running) {
            return;
        }
        running = false;
        // Bumping the generation makes running workers return at their next chunk, while positions
        // and done are kept for the next start.
        generation++;
        STATE = STATE_PAUSED;
        post(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : listeners()) {
                    listener.onPause(DownloadMission.this);
                }
            }
        });
    }

    /**
     * Stops the workers without telling the listeners, e.g. when the mission leaves the list.
     */
    public synchronized void stop() {
        // STATE is left as it was and no onPause is posted.
        running = false;
        generation++;
    }

    /**
     * Asks for the first byte onward: 206 with a Content-Range total means ranges work and the
     * file is split into blocks; anything else means one thread reads the whole body.
     */
    private void probe() throws IOException {
        // open(0, -1) sends Range bytes=0-, so a range-capable server answers 206 and others
        // answer 200 with the full body.
        HttpURLConnection connection = open(0, -1);
        try {
            int code = connection.getResponseCode();
            long total = -1;
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                String range = connection.getHeaderField("Content-Range");
                // For "bytes 0-999/1000" the text after the last slash gives a total of 1000; an
                // unparsable total leaves -1, and then Content-Length is tried.
                if (range != null && range.lastIndexOf('/') >= 0) {
                    try {
                        total = Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
                    } catch (NumberFormatException ignored) {
                    }
                }
            } else if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            if (total < 0) {
                total = contentLength(connection);
            }
            synchronized (this) {
                // Ranges count only with a known positive total; a 206 without one is handled as a
                // single unbounded stream.
                rangeSupported = code == HttpURLConnection.HTTP_PARTIAL && total > 0;
                length = Math.max(total, 0);
                // Example: a total of 1000 with 3 threads gives blocks starting at 0, 333 and 666
                // and ending at 332, 665 and 999; a 2-byte file with 8 threads gets only 2 blocks,
                // so no block is empty.
                int blocks = rangeSupported ? (int) Math.max(1, Math.min(threadCount, total)) : 1;
                if (!rangeSupported) {
                    threadCount = 1;
                }
                positions = new long[blocks];
                ends = new long[blocks];
                for (int i = 0; i < blocks; i++) {
                    positions[i] = total > 0 ? total * i / blocks : 0;
                    // With an unknown length the single block's end is -1, which means read until
                    // the stream ends.
                    ends[i] = total > 0 ? total * (i + 1) / blocks - 1 : -1;
                }
            }
        } finally {
            connection.disconnect();
        }
        File dir = new File(location);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + location);
        }
        // The file is pre-sized so blocks can be written at their offsets in any order; an unknown
        // length sets it to 0.
        RandomAccessFile file = new RandomAccessFile(getDownloadFile(), "rw");
        try {
            file.setLength(length);
        } finally {
            file.close();
        }
    }

    private void startWorkers(int myGeneration) {
        synchronized (this) {
            if (myGeneration != generation) {
                return;
            }
            if (!rangeSupported) {
                // The body can only be read from its start again.
                positions[0] = 0;
                done = 0;
            }
            // Counted under the lock before any worker starts, so a worker that finishes early
            // cannot take the count to 0 while others are still to be launched.
            activeWorkers = 0;
            for (int i = 0; i < positions.length; i++) {
                // A block is still open when its end is unknown or its next position has not
                // passed its end.
                if (ends[i] < 0 || positions[i] <= ends[i]) {
                    activeWorkers++;
                }
            }
        }
        // Every block is already past its end, so the mission is completed without any request.
        if (activeWorkers == 0) {
            complete(myGeneration);
            return;
        }
        for (int i = 0; i < positions.length; i++) {
            if (ends[i] < 0 || positions[i] <= ends[i]) {
                final int block = i;
                final int workerGeneration = myGeneration;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        download(block, workerGeneration);
                    }
                }, "DownloadMission-" + block).start();
            }
        }
    }

    /**
     * Fetches one block from its saved position and writes it at that offset.
     */
    private void download(int block, int myGeneration) {
        RandomAccessFile file;
        try {
            file = new RandomAccessFile(getDownloadFile(), "rw");
        } catch (IOException e) {
            fail(myGeneration, ERROR_FILE);
            return;
        }
        HttpURLConnection connection = null;
        try {
            // A worker without ranges always asks from byte 0 with an open end, which matches the
            // reset done in startWorkers.
            connection = rangeSupported ? open(positions[block], ends[block]) : open(0, -1);
            int code = connection.getResponseCode();
            // A range request answered with 200 would send the whole file from byte 0, so it is
            // treated as a failure rather than written at the block's offset.
            if (code != (rangeSupported ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The lock makes the generation check, the write and the counter updates one step,
                // so a pause cannot slip in between checking and writing.
                synchronized (this) {
                    if (myGeneration != generation) {
                        return;
                    }
                    if (ends[block] >= 0) {
                        // Clips a chunk that runs past the block's end: with position 330, end 332
                        // and 8192 bytes read, only 3 are written.
                        read = (int) Math.min(read, ends[block] - positions[block] + 1);
                    }
                    file.seek(positions[block]);
                    file.write(buffer, 0, read);
                    positions[block] += read;
                    done += read;
                    // When the total was unknown (length 0), length follows done, so listeners see
                    // a total equal to the bytes received so far.
                    if (done > length) {
                        length = done;
                    }
                }
                notifyProgress();
                // Stops reading once the block is full instead of waiting for the server to close.
                if (ends[block] >= 0 && positions[block] > ends[block]) {
                    break;
                }
            }
            synchronized (this) {
                if (myGeneration != generation) {
                    return;
                }
                // The stream ended early: the IOException is caught below and fails the whole
                // mission with ERROR_SERVER.
                if (ends[block] >= 0 && positions[block] <= ends[block]) {
                    throw new IOException("connection closed before the block ended");
                }
                activeWorkers--;
                if (activeWorkers > 0) {
                    return;
                }
            }
            // Called outside the lock; complete rechecks the generation before marking the mission
            // finished.
            complete(myGeneration);
        } catch (IOException e) {
            fail(myGeneration, ERROR_SERVER);
        } finally {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private HttpURLConnection open(long from, long to) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        // Produces, for example, bytes=333-665 for a block, or bytes=0- when to is negative.
        connection.setRequestProperty("Range", "bytes=" + from + "-" + (to >= 0 ? String.valueOf(to) : ""));
        return connection;
    }

    private static long contentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        try {
            // -1 means the header is absent or not a number.
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void notifyProgress() {
        long now = System.currentTimeMillis();
        // Progress calls within 250 ms of the last post are dropped; finish and error are posted
        // every time.
        if (now - lastProgressTime < PROGRESS_INTERVAL) {
            return;
        }
        lastProgressTime = now;
        post(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : listeners()) {
                    // done and length are read when the runnable runs on the main thread, so they
                    // may be newer than at posting time.
                    listener.onProgressUpdate(DownloadMission.this, done, length);
                }
            }
        });
    }

    private void complete(int myGeneration) {
        synchronized (this) {
            if (myGeneration != generation) {
                return;
            }
            running = false;
            // With finished set under the lock, later start calls return at once.
            finished = true;
            STATE = STATE_FINISHED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : listeners()) {
                    listener.onFinish(DownloadMission.this);
                }
            }
        });
    }

    private void fail(int myGeneration, final int code) {
        synchronized (this) {
            if (myGeneration != generation) {
                return;
            }
            // The generation bump makes the other workers stop at their next chunk and ignore
            // their own failures, so onError is posted once per run.
            generation++;
            running = false;
            errCode = code;
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (MissionListener listener : listeners()) {
                    listener.onError(DownloadMission.this, code);
                }
            }
        });
    }

    /**
     * Listeners get a copy, so a callback may add or remove listeners while the loop runs.
     */
    private ArrayList<MissionListener> listeners() {
        synchronized (mListeners) {
            return new ArrayList<>(mListeners);
        }
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
