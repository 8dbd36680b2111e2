/*
 * Plays audio from URLs one at a time on a background thread. addClip queues a URL unless it is
 * already queued or is the sound now playing. The worker clears both marks when the sound finishes
 * or fails. The urls set, guarded by synchronizing on itself, holds queued and playing URLs;
 * currentlyPlayingSound holds the URL being written to the line. A static cache maps each audio
 * format to its line description.
 */
package com.mibevo.ems.ui.misc;

import java.applet.AudioClip;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

public class SoundPlayer {
    /**
     * A single worker thread means queued sounds play in submission order and never overlap.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private AtomicReference<URL> currentlyPlayingSound = new AtomicReference();
    private HashSet<URL> urls = new HashSet();

    public void addClip(AudioClip clip) {
        addClip(this.getURL(clip));
    }

    /** Queues the sound at the URL; the clips that Java builds do not tell their URL. */
    public void addClip(URL u) {
        if(u != null) {
            // A URL equal to the one playing is dropped. Set.add returns false for a URL already
            // waiting, so that URL is not queued twice.
            if(this.currentlyPlayingSound.get() == null || this.currentlyPlayingSound.get() != null && !this.currentlyPlayingSound.get().equals(u)) {
                boolean added;
                synchronized(this.urls) {
                    added = this.urls.add(u);
                }
                if(added) {
                    this.executor.execute(new SoundPlayer.QueuedSound(u));
                }

            }
        }
    }

    /**
     * Reads the private "url" field by reflection only when the clip's simple class name is
     * AppletAudioClip. Other clip types, or a reflection failure, give null, which addClip
     * ignores.
     */
    private URL getURL(AudioClip clip) {
        if(clip.getClass().getSimpleName().equalsIgnoreCase("AppletAudioClip")) {
            try {
                Field urlField = clip.getClass().getDeclaredField("url");
                urlField.setAccessible(true);
                return (URL)urlField.get(clip);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    protected class QueuedSound implements Runnable {
        private URL url;

        public QueuedSound(URL u) {
            this.url = u;
        }

        public void run() {
            SourceDataLine line = null;

            try {
                AudioInputStream stream = AudioSystem.getAudioInputStream(this.url);
                Throwable primaryError = null;

                try {
                    AudioFormat format = stream.getFormat();
                    // Line descriptions are cached per AudioFormat, so repeat plays in the same
                    // format reuse one Info object.
                    DataLine.Info info = SoundPlayer.formatInfoMap.get(format);
                    if(info == null) {
                        info = new DataLine.Info(SourceDataLine.class, format);
                        SoundPlayer.formatInfoMap.put(format, info);
                    }

                    line = (SourceDataLine)AudioSystem.getLine(info);
                    // The URL is marked as playing only after a line is obtained, so a sound whose
                    // line lookup fails is never marked.
                    SoundPlayer.this.currentlyPlayingSound.set(this.url);
                    line.open(format);
                    line.start();
                    // Data is copied in 4096-byte chunks. SourceDataLine.write blocks until the
                    // line accepts the data, so the loop keeps pace with playback.
                    byte[] bytesBuffer = new byte[4096];
                    int bytesRead = -1;

                    while((bytesRead = stream.read(bytesBuffer)) != -1) {
                        line.write(bytesBuffer, 0, bytesRead);
                    }
                } catch (Throwable error) {
                    primaryError = error;
                    throw error;
                } finally {
                    if(stream != null) {
                        if(primaryError != null) {
                            try {
                                stream.close();
                            } catch (Throwable closeError) {
                                primaryError.addSuppressed(closeError);
                            }
                        } else {
                            stream.close();
                        }
                    }

                }
            } catch (Exception e) {
                // Exceptions from opening, reading or playing are printed and that sound is
                // skipped; the worker thread keeps serving the queue.
                e.printStackTrace();
            } finally {
                // Clearing both marks lets the same URL be queued again. Draining before close
                // lets the audio already written finish playing.
                SoundPlayer.this.currentlyPlayingSound.set(null);
                synchronized(SoundPlayer.this.urls) {
                    SoundPlayer.this.urls.remove(this.url);
                }
                if(line != null) {
                    line.drain();
                    line.close();
                }

            }

        }
    }
    private static final HashMap<AudioFormat, DataLine.Info> formatInfoMap = new HashMap();

}
