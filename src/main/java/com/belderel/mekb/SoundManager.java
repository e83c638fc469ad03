/*
 * Plays keyboard sounds at a volume read from the "mekbPrefs" preferences. initSounds must run
 * first, because it creates the SoundPool, index map and AudioManager that the other methods use.
 * addSound loads a resource and stores its pool id under a caller-chosen index, and playSound
 * later looks that index up.
 */
package com.belderel.mekb;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.HashMap;

public class SoundManager {

	private SoundPool mSoundPool;
	private AudioManager mAudioManager;
	private Context mContext;
	private float mSoundVolume;
	private HashMap<Integer, Integer> mSoundPoolMap;

	public void initSounds(Context theContext) {
		mContext = theContext;
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		try {
			mAudioManager.loadSoundEffects();
		} catch (SecurityException se) {
			Log.e("log_tag", "Error in initSound in SoundManager.");
			// Returning here skips updateVolume, so mSoundVolume stays 0 until a method that
			// refreshes it runs.
			return;
		}
		updateVolume();
	}

	public void addSound(int Index, int SoundID) {
		mSoundPoolMap
				.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}

	public void playSound(int index) {
		updateVolume();

		// The index must have been registered with addSound; otherwise get returns null and
		// unboxing it throws.
		mSoundPool.play(mSoundPoolMap.get(index), mSoundVolume, mSoundVolume,
				1, 0, 1f);
	}

	public void updateVolume() {
		int sound_volume = mContext.getSharedPreferences("mekbPrefs",
				Context.MODE_PRIVATE).getInt("ME_soundVolume", 40);
		// Cubing keeps low settings quiet: the default 40 gives 64000 / 1000000 = 0.064, and 100
		// gives 1.0.
		mSoundVolume = sound_volume * sound_volume * sound_volume / 1000000f;
	}

	public void playSoundEffectUpdatedVolume(int index) {
		updateVolume();
		mAudioManager.playSoundEffect(index, mSoundVolume);

	}

	public void playSoundEffect(int index) {
		// Uses the volume from the last refresh and does not re-read the preferences.
		mAudioManager.playSoundEffect(index, mSoundVolume);

	}

	void toastit(String s) {
		Toast toast = (Toast.makeText(mContext, s, Toast.LENGTH_SHORT));
		toast.setGravity(Gravity.TOP, 0, 150);
		toast.show();
	}

} // SoundManager
