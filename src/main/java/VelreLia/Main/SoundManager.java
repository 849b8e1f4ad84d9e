/*
 * Plays sounds through one static SoundPool of up to 4 streams on the music stream. init must run
 * first, since loadSound, playSound and playFile use the pool and the AudioManager without null
 * checks. loadSound maps caller indexes to pool ids in soundIds for playSound and stopSound, while
 * playFile loads an external file by path under loadedSoundId. release frees the pool and clears
 * the map; getInstance returns a singleton, though all state is static.
 */
package VelreLia.Main;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
  private static SoundManager instance;
  private static SoundPool soundPool;
  private static HashMap  soundIds;
  private static AudioManager audioManager;

  private static Context context;
  private static int loadedSoundId = -1;
  private static String loadedSoundName = "";

  private SoundManager() { };

  public static synchronized SoundManager getInstance() {
	if(instance == null) instance = new SoundManager();
	return instance;
  }

  public static void init(Context context) {
	SoundManager.context = context;
	soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
	soundIds  = new HashMap();
	audioManager = (AudioManager) SoundManager.context.getSystemService(Context.AUDIO_SERVICE);
  }

  public static void loadSound(int index, String soundfile) {
    // Names are resolved under appDir/Sound Files; SoundPool loads asynchronously, so the id plays
    // only once loading completes.
    int soundId = soundPool.load(AppState.appDir + "/Sound Files/" + soundfile, 1);
    soundIds.put(index, soundId);
  }

  public static void prepare() {
  }
  
  public static void playSound(int index, int loop) {
    float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Plays at the music stream's current level: a level of 6 out of 15 gives 0.4 for both
    // channels.
    float volume = streamVolumeCurrent / streamVolumeMax;
    // Play a sound via sound pool.
    soundPool.play((Integer) soundIds.get(index), volume, volume, 1, loop, 1f);
  }

  static void playFile(String path, int repeats) {
    // Play an external sound file via sound pool.
    if (loadedSoundName.equals(path) == false) {
      // Only one external sound stays loaded; the previous one is unloaded before the new path is
      // loaded.
      if(loadedSoundId > -1) // Unload last sound.
        soundPool.unload(loadedSoundId);
      // Prefix the sound folder when no directory is given.
      if (path.indexOf("/") < 0) {
        path = AppState.appDir + "/Sound Files/" + path;
      }
      loadedSoundId = soundPool.load(path, 1);
    }

    float streamVolumeCurrent = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    float streamVolumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    float volume = streamVolumeCurrent / streamVolumeMax;
    // Wait and retry until the sound pool returns a stream id.
    int id = 0;
    int safety = 0;
    // play returns 0 until the sound has loaded, so this tries up to 20 times, 100 ms apart (about
    // 2 seconds), then gives up silently.
    while (id == 0 && safety < 20) {
      AppState.sleep(100);
      // SoundPool's loop count is extra plays, so repeats 3 passes 2 and plays three times;
      // repeats 0 passes -1, which loops forever.
      id = soundPool.play(loadedSoundId, volume, volume, 1, repeats - 1, 1f);
      safety++;
    }
  }
  
  public static void stopSound(int index) {
	if(soundPool != null)
	soundPool.stop((Integer) soundIds.get(index));
  }

  /**
   * Any exception during release is ignored; afterwards init must run again before sounds can
   * play.
   */
  public static void release() {
    try {
	  if(soundPool != null)
	    soundPool.release();
	  soundPool = null;
	  if(soundIds != null)
		soundIds.clear();
	  if(audioManager != null)
	    audioManager.unloadSoundEffects();
	  instance = null;
    }
    catch(Exception ex) {
    }
  }
}
