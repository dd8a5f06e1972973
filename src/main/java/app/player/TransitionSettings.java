/*
 * Values describing a track transition: a fade mode, a toggle state, fade-in and fade-out values,
 * a crossfade length, a tempo and a position. All are fixed at construction except position, which
 * is public and can be changed directly.
 */
package app.player;

public class TransitionSettings {

    private final MediaPlayer2.FadeMode mode;
    private final MediaPlayer2.ToggleState toggle;
    private final int fadeInMs;
    public int position;
    private final int fadeOutMs;
    private final int crossfadeMs;
    private final int tempo;

    public TransitionSettings(MediaPlayer2.FadeMode mode, MediaPlayer2.ToggleState toggle, int fadeInMs, int position, int fadeOutMs, int crossfadeMs, int tempo){
        this.mode = mode;
        this.toggle = toggle;
        this.fadeInMs = fadeInMs;
        this.position = position;
        this.fadeOutMs = fadeOutMs;
        this.crossfadeMs = crossfadeMs;
        this.tempo = tempo;
    }

    public int getFadeInMs(){
        return fadeInMs;
    }

    public int getFadeOutMs(){
        return fadeOutMs;
    }

    public int getPosition(){
        return position;
    }

}
