/*
 * Pairs an episode's display name with its link, MP3, which is handed to the player.
 */
package com.test.hlsapplication;

public class AudioMp3Item {
    public String MP3Name;
    public String MP3;

    public AudioMp3Item(String mp3_name, String mp3) {
        this.MP3Name = mp3_name;
        this.MP3 = mp3;
    }
}
