/*
 * Draws a two-digit karaoke score over the sampler pad with OpenGL ES. setSize lays out two
 * side-by-side quads, and createGl loads ten digit textures plus a base texture. Each drawFrame
 * paints the pad, then the score, then pointers, with the quad drawn last. The number shown comes
 * from the ScoreButtonController passed to setState: a rolling random value while waiting, the
 * received score once it exists, and zero otherwise. releaseGl and createGl delete any texture ids
 * they still hold before dropping or replacing them.
 */
package app.dj.pad;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.draratro.songpal.dj.R;

import app.gl.GlTexture;
import app.gl.util.GlShapes;
import app.karaoke.ScoreButtonController;

public class KaraokeScoreView extends SamplerFlashPad {
	
	private ScoreButtonController state;
	private Resources resources2;

	private GlTexture[] digitTextures;
	private GlTexture baseTexture;

	private FloatBuffer[] vertexBuffers;
	
	/**
	 * Wall-clock time in milliseconds of the last random draw; starting at 0 makes the first call
	 * draw at once.
	 */
	private long              lastRandomTime = 0;
	private int               randomDigit;

	public KaraokeScoreView(Resources r) {
		super(r);
		this.resources2 = r;
		
		// Karaoke control area
		touchpadWidth = r.getDimensionPixelSize(R.dimen.karaoke_control_area_size);
		// Height uses the same dimension as the width, so the touchpad is square.
		touchpadHeight = r.getDimensionPixelSize(R.dimen.karaoke_control_area_size);		
	}
	
	/**
	 * Draws a new value from 0 to 99 at most once per 75 ms, so the rolling number changes about
	 * 13 times a second at any frame rate; between draws randomDigit keeps its last value.
	 */
	private void updateRandomDigit() {
		if (System.currentTimeMillis() - 75 > this.lastRandomTime) {
			this.lastRandomTime = System.currentTimeMillis();
			this.randomDigit = new Random().nextInt(100);
		}
	}

	protected void drawScore(GL10 gl) {
		int scoreValue;
		
		// A WAIT state with no score yet shows the rolling number; once isScoreReceived is true
		// the real score wins, even in WAIT. The controller is read here on every frame, so
		// setState must run before the view is drawn.
		if (this.state.getState() == ScoreButtonController.ScoreState.WAIT && !state.isScoreReceived() ) {
			updateRandomDigit();
			scoreValue = this.randomDigit;

		} else {
			if (state.isScoreReceived()) {
				scoreValue = this.state.getScore();
			} else {
				//初期はゼロを表示するように
				scoreValue = 0;
			}
		}
		drawDigits(gl, scoreValue);
	}
	
	protected void drawDigits(GL10 gl, int score) {
		GlTexture digitTexture;
		// Each quad gets the base texture first and the digit on top of it; when
		// selectDigitTexture returns baseTexture, the same base is simply drawn twice.
		for (int i = 0; i < vertexBuffers.length; i++) {
			digitTexture = selectDigitTexture(score, i); // 2-digit score
			GlShapes.drawTextureBuffer(gl, vertexBuffers[i], baseTexture.getId());
			GlShapes.drawTextureBuffer(gl, vertexBuffers[i], digitTexture.getId());
		}
	}
	
	/**
	 * Quad 0 shows tens and quad 1 shows units: for 87, index 0 gives 87/10 = 8 and index 1 gives
	 * 87 % 10 = 7. Scores of 100 or more show their last two digits, so 123 shows 23. With no
	 * state, or outside WAIT with no score, both quads show only the base, even though drawScore
	 * passes 0.
	 */
	protected GlTexture selectDigitTexture(int score, int index) {
		if (this.state != null && (this.state.getState() == ScoreButtonController.ScoreState.WAIT || 
				this.state.isScoreReceived())) {
			if (index == 0) {
				score = score /10;
			}
			return digitTextures[score % 10];
		} else {
			return baseTexture;
		}
	}
	
	@Override
	public void releaseGl(GL10 gl) {
		super.releaseGl(gl);
		// Ids are gathered so all ten digit textures go to GL in one glDeleteTextures call;
		// nulling the fields afterwards stops a later createGl from deleting them again.
		if (this.digitTextures != null) {
			int[] numbers = new int[digitTextures.length];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = digitTextures[i].getId();
			}
			gl.glDeleteTextures(numbers.length, numbers, 0);
		}
		this.digitTextures = null;
		if (this.baseTexture != null) {
			gl.glDeleteTextures(1, new int[] { this.baseTexture.getId() }, 0);
		}
		this.baseTexture = null;
	}

	@Override
	public void drawFrame(GL10 gl) {
		if (!isEnabled()) {
			return;
		}
		// The call order sets the layering: the score goes over the pad, pointers over the score,
		// and drawQuad over everything.
		drawPad(gl);
		drawScore(gl);
		if (touching) {
			drawPointers(gl);
		}
		drawQuad(gl);
	}

	@Override
	public void createGl(GL10 gl, Context appContext) {
		Resources r = appContext.getResources();
		// Textures from an earlier createGl are deleted before new ones replace them.
		if (this.digitTextures != null) {
			int[] numbers = new int[digitTextures.length];
			for (int i = 0; i < numbers.length; i++) {
				numbers[i] = digitTextures[i].getId();
			}
			gl.glDeleteTextures(numbers.length, numbers, 0);
		}
		// The array index equals the digit value, which lets selectDigitTexture map score % 10
		// straight to a texture.
		this.digitTextures = new GlTexture[10];
		this.digitTextures[0] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_0);
		this.digitTextures[1] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_1);
		this.digitTextures[2] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_2);
		this.digitTextures[3] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_3);
		this.digitTextures[4] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_4);
		this.digitTextures[5] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_5);
		this.digitTextures[6] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_6);
		this.digitTextures[7] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_7);
		this.digitTextures[8] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_8);
		this.digitTextures[9] = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_9);
		if (this.baseTexture != null) {
			gl.glDeleteTextures(1, new int[] { this.baseTexture.getId() }, 0);
		}
		this.baseTexture = GlShapes.loadTexture(gl, r, R.drawable.a_karaoke_score_base);
		
		super.createGl(gl, appContext);
	}

	@Override
	public void setSize(int width, int height, int padding) {
		super.setSize(width, height, padding);
		// border
		int scoreMargin = getTouchpadWidth() / resources2.getInteger(R.integer.score_margin_divide_factor);
		TypedValue tv = new TypedValue();
		// The scale factor sits under an integer resource id but is read through TypedValue as a
		// float, with references resolved.
		resources2.getValue(R.integer.score_multiply_factor, tv, true);
		float scoreScale = tv.getFloat();
		// Each digit quad is dw wide and twice as tall: a width of 200 with scale 0.5 gives dw 50
		// and dh 100.
		int dw = (int)(getTouchpadWidth()*scoreScale / 2);
		int dh = dw*2;
		this.vertexBuffers = new FloatBuffer[2];
		for (int i = 0; i < vertexBuffers.length; i++) {
			// The quads sit side by side from padLeft plus the margin and are centred vertically;
			// with dh 100 and a touchpad height of 300, dy = padTop + 150 - 50.
			float dx = getPadLeft() + (i * dw) + scoreMargin;
			float dy = getPadTop() + (getTouchpadHeight() / 2) - (dh / 2);
			float[] data = GlShapes.quadVertices(dx, dy, dw, dh);
			this.vertexBuffers[i] = GlShapes.toFloatBuffer(data);
		}
	}
	
	public void setState(ScoreButtonController state) {
		this.state = state;
	}
	
}
