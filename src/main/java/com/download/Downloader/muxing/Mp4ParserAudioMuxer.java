/*
 * Combines two downloaded files into one MP4 with mp4parser. Each path is parsed into tracks;
 * video tracks come from whichever file has them and sound tracks from the other file.
 * DefaultMp4Builder then writes both sets of tracks to the output. Every track opened is closed in
 * the finally block whatever the outcome, and any failure leaves no output file behind.
 */
package com.download.Downloader.muxing;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.MP3TrackImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes one MP4 holding the video track of a video-only download and the sound track of its
 * audio download. The audio file is always named .mp3 but may be an MP4/M4A container, raw AAC
 * or MP3, so each file is read as a container first. The video is taken from whichever file has
 * a video track, so the order of the two paths does not matter.
 */
public class Mp4ParserAudioMuxer {

    /**
     * Handler types of MP4 tracks, vide for video and soun for audio, compared with
     * Track.getHandler().
     */
    private static final String VIDEO = "vide";
    private static final String SOUND = "soun";

    public Mp4ParserAudioMuxer() {
    }

    /**
     * Returns true when outputFile was written; a half-written output is removed.
     */
    public boolean mux(String videoFile, String audioFile, String outputFile) {
        // The lists start empty so the finally block can close whatever was read even if a later
        // read throws.
        List<Track> first = new ArrayList<>();
        List<Track> second = new ArrayList<>();
        File output = new File(outputFile);
        try {
            first = readTracks(videoFile);
            second = readTracks(audioFile);
            List<Track> videoTracks = tracksOf(first, VIDEO);
            List<Track> soundSource = second;
            // If the first file has no video, the roles swap: mux(audio, video, out) takes video
            // from the second file and sound from the first.
            if (videoTracks.isEmpty()) {
                videoTracks = tracksOf(second, VIDEO);
                soundSource = first;
            }
            List<Track> soundTracks = tracksOf(soundSource, SOUND);
            // Without a video track in either file, or a sound track in the other one, nothing is
            // written and false is returned.
            if (videoTracks.isEmpty() || soundTracks.isEmpty()) {
                return false;
            }

            Movie movie = new Movie();
            for (Track track : videoTracks) {
                movie.addTrack(track);
            }
            for (Track track : soundTracks) {
                movie.addTrack(track);
            }
            Container container = new DefaultMp4Builder().build(movie);
            FileOutputStream out = new FileOutputStream(output);
            try {
                container.writeContainer(out.getChannel());
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            // Any failure in parsing or writing, including the MP3 fallback failing, lands here
            // and removes a partial output.
            output.delete();
            return false;
        } finally {
            close(first);
            close(second);
        }
    }

    /**
     * The tracks of an MP4 container, else the one track of a raw AAC (ADTS) or MP3 stream.
     */
    private static List<Track> readTracks(String path) throws IOException {
        List<Track> tracks = new ArrayList<>();
        try {
            // A file that is not an MP4 container either throws or yields no tracks; both cases
            // fall through to raw parsing.
            tracks.addAll(MovieCreator.build(path).getTracks());
        } catch (Exception notMp4) {
            // not an MP4 container; tried as a raw stream below
        }
        if (tracks.isEmpty()) {
            try {
                tracks.add(new AACTrackImpl(new FileDataSourceImpl(path)));
            } catch (Exception notAac) {
                // Exceptions from the MP3 parser propagate to the caller, so a file in none of the
                // three formats fails the mux.
                tracks.add(new MP3TrackImpl(new FileDataSourceImpl(path)));
            }
        }
        return tracks;
    }

    private static List<Track> tracksOf(List<Track> tracks, String handler) {
        List<Track> result = new ArrayList<>();
        for (Track track : tracks) {
            if (handler.equals(track.getHandler())) {
                result.add(track);
            }
        }
        return result;
    }

    private static void close(List<Track> tracks) {
        for (Track track : tracks) {
            try {
                // A close failure on one track does not stop the others from being closed.
                track.close();
            } catch (IOException ignored) {
            }
        }
    }
}
