/*
 * Wraps two MMAPI players loaded from resources: midiPlayer for music, which can loop, and
 * wavPlayer for one-shot effects. A load method must run before the matching play, volume or stop
 * call, since those use the player it creates; closeMidi clears midiPlayer, so music needs
 * loadMidi again. Most methods print and swallow failures.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundManager{

    public Player midiPlayer;
    private Player wavPlayer;

    long getPosition(){
        long position=0;
        try {
            // Media time is in microseconds; 0 is returned if the query fails.
            position=this.midiPlayer.getMediaTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }


    void loadMidi(String name, int times) {

        try {
            // The resource path is built as "/" + name + ".mid", so name must be the bare name
            // without extension or slash.
            midiPlayer = Manager.createPlayer(getClass().getResourceAsStream("/"+name+".mid"),"audio/midi");
            midiPlayer.prefetch();
            // Set after prefetch and before start, as a started player rejects a new loop count;
            // times is passed through, so -1 loops without end.
            midiPlayer.setLoopCount(times);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void loadWav(String fxName) {
        try {
            wavPlayer = Manager.createPlayer(getClass().getResourceAsStream("/"+fxName+".wav"),"audio/x-wav");
            wavPlayer.prefetch();
            wavPlayer.setLoopCount(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void playMidi() {
        try {
            midiPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void playWav() {
        try {
            wavPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void restartMidi() {
        try {
            // Rewinds to the start so a finished or stopped track plays again from the beginning.
            midiPlayer.setMediaTime(0);
            midiPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void setMidiVolume(int level) {//0-100        
        VolumeControl vc = (VolumeControl) midiPlayer.getControl("VolumeControl");
        vc.setLevel(level);
    }

    void setWavVolume(int v) {
        VolumeControl vc = (VolumeControl) wavPlayer.getControl("VolumeControl");
        vc.setLevel(v);
    }

    void closeMidi() {
        try {
            Thread.sleep(100);
            midiPlayer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        midiPlayer = null;
    }

    void stopWav() {
        try {
            Thread.sleep(100);
            wavPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
