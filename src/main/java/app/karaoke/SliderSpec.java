package app.karaoke;

import com.draratro.songpal.dj.widget.VocalFunction;

import java.util.List;

/**
 * スライダー毎の定義情報を持つ
 */
public interface SliderSpec {

    /**
     * スライダーの両端に表示させたいアイコンのリソースID
     *
     * @return アイコンリソースID(min側, max側)※不要の場合はnull
     */
    int[] getIconResIds();

    /**
     * ツマミに表示させたいアイコンのリソースID
     *
     * @return アイコンリソースID(中心位置固定)
     */
    int getCenterIconRes();

    /**
     * コントロールのタップ領域をわかりやすくするために表示させたい画像のリソースID
     *
     * @return 画像のリソースID
     */
    int getBaseResId();

    /**
     * スライダーの両端のTalkBack用文字列のリソースID
     *
     * @return 文字列リソースID(min側, max側)※不要の場合はnull
     */
    int[] getTalkbackResIds();

    /**
     * スライダーのリソースID
     *
     * @return スライダーのリソースID
     */
    int getSliderViewId();

    /**
     * カラオケのスライダーを送信するためのスライダー種別IDを返却する
     *
     * @return スライダー種別ID
     */
    VocalFunction getSliderType();

    /**
     * スライダー上に表示させたい値のリストを取得する
     *
     * @return 左から順番に表示させたい値のリスト
     */
    List<String> getLabels();

    /**
     * Whether the slider shows values. It is true for echo, key control and mic level, and false
     * for vocal fader and voice changer.
     */
    boolean showsValues();
}
