/*
 * Builds sort keys from display text such as titles and artist names, and holds tables for folding
 * characters to a common form. normalizeForSort is the entry point: it trims the text, optionally
 * drops one leading English article, then applies Unicode NFKC. The two character maps are filled
 * once when the class loads. The ICU transliterator is set only on Android 10 and later. The
 * tables, patterns and transliterator are static and shared by every caller, and no code shown
 * here writes to them after class initialisation.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Package-private holder of static helpers and tables, so nothing needs an instance. Every member
 * shown is static.
 */
final class TextNormalizer {
    /**
     * Maps one char to one char, folding case, accents, width, kana voicing and enclosed forms
     * onto a plain uppercase base. Because each value is a single Character, multi-letter results
     * cannot appear: Æ gives A, and ⑫ gives 1, the first digit of twelve. Plain uppercase ASCII,
     * digits and ASCII punctuation are not keys, so HashMap.get returns null for them and a caller
     * must fall back to the original char. The anonymous HashMap subclass fills itself in its
     * instance initialiser, once, when the static field is set.
     */
    private static final Map<Character, Character> upperCaseMap = new HashMap<Character, Character>() {
        {
            // ASCII lowercase goes to ASCII uppercase. Together with the missing uppercase keys,
            // this makes A and a share the key A only if the caller keeps unmapped chars as they
            // are.
            put('a', 'A');
            put('b', 'B');
            put('c', 'C');
            put('d', 'D');
            put('e', 'E');
            put('f', 'F');
            put('g', 'G');
            put('h', 'H');
            put('i', 'I');
            put('j', 'J');
            put('k', 'K');
            put('l', 'L');
            put('m', 'M');
            put('n', 'N');
            put('o', 'O');
            put('p', 'P');
            put('q', 'Q');
            put('r', 'R');
            put('s', 'S');
            put('t', 'T');
            put('u', 'U');
            put('v', 'V');
            put('w', 'W');
            put('x', 'X');
            put('y', 'Y');
            put('z', 'Z');
            // Latin-1 letters lose their accent and are uppercased, so É, é and E all fold to E.
            put('À', 'A');
            put('Á', 'A');
            put('Â', 'A');
            put('Ã', 'A');
            put('Ä', 'A');
            put('Å', 'A');
            put('Æ', 'A');
            put('Ç', 'C');
            put('È', 'E');
            put('É', 'E');
            put('Ê', 'E');
            put('Ë', 'E');
            put('Ì', 'I');
            put('Í', 'I');
            put('Î', 'I');
            put('Ï', 'I');
            put('Ð', 'D');
            put('Ñ', 'N');
            put('Ò', 'O');
            put('Ó', 'O');
            put('Ô', 'O');
            put('Õ', 'O');
            put('Ö', 'O');
            put('Ø', 'O');
            put('Ù', 'U');
            put('Ú', 'U');
            put('Û', 'U');
            put('Ü', 'U');
            put('Ý', 'Y');
            // ß folds to the single letter S, not SS, because a value can hold only one char.
            put('ß', 'S');
            put('à', 'A');
            put('á', 'A');
            put('â', 'A');
            put('ã', 'A');
            put('ä', 'A');
            put('å', 'A');
            put('æ', 'A');
            put('ç', 'C');
            put('è', 'E');
            put('é', 'E');
            put('ê', 'E');
            put('ë', 'E');
            put('ì', 'I');
            put('í', 'I');
            put('î', 'I');
            put('ï', 'I');
            put('ð', 'D');
            put('ñ', 'N');
            put('ò', 'O');
            put('ó', 'O');
            put('ô', 'O');
            put('õ', 'O');
            put('ö', 'O');
            put('ø', 'O');
            put('ù', 'U');
            put('ú', 'U');
            put('û', 'U');
            put('ü', 'U');
            put('ý', 'Y');
            // Thorn folds to its own uppercase form rather than to an ASCII letter.
            put('þ', 'Þ');
            put('ÿ', 'Y');
            // Latin Extended-A: each upper and lower accented pair folds to the same bare ASCII
            // capital, for example Č and č both to C.
            put('Ā', 'A');
            put('ā', 'A');
            put('Ă', 'A');
            put('ă', 'A');
            put('Ą', 'A');
            put('ą', 'A');
            put('Ć', 'C');
            put('ć', 'C');
            put('Ĉ', 'C');
            put('ĉ', 'C');
            put('Ċ', 'C');
            put('ċ', 'C');
            put('Č', 'C');
            put('č', 'C');
            put('Ď', 'D');
            put('ď', 'D');
            put('Đ', 'D');
            put('đ', 'D');
            put('Ē', 'E');
            put('ē', 'E');
            put('Ĕ', 'E');
            put('ĕ', 'E');
            put('Ė', 'E');
            put('ė', 'E');
            put('Ę', 'E');
            put('ę', 'E');
            put('Ě', 'E');
            put('ě', 'E');
            put('Ĝ', 'G');
            put('ĝ', 'G');
            put('Ğ', 'G');
            put('ğ', 'G');
            put('Ġ', 'G');
            put('ġ', 'G');
            put('Ģ', 'G');
            put('ģ', 'G');
            put('Ĥ', 'H');
            put('ĥ', 'H');
            put('Ħ', 'H');
            put('ħ', 'H');
            put('Ĩ', 'I');
            put('ĩ', 'I');
            put('Ī', 'I');
            put('ī', 'I');
            put('Ĭ', 'I');
            put('ĭ', 'I');
            put('Į', 'I');
            put('į', 'I');
            put('İ', 'I');
            put('ı', 'I');
            // The ij ligature keeps only its first letter.
            put('Ĳ', 'I');
            put('ĳ', 'I');
            put('Ĵ', 'J');
            put('ĵ', 'J');
            put('Ķ', 'K');
            put('ķ', 'K');
            put('ĸ', 'Q');
            put('Ĺ', 'L');
            put('ĺ', 'L');
            put('Ļ', 'L');
            put('ļ', 'L');
            put('Ľ', 'L');
            put('ľ', 'L');
            put('Ŀ', 'L');
            put('ŀ', 'L');
            put('Ł', 'L');
            put('ł', 'L');
            put('Ń', 'N');
            put('ń', 'N');
            put('Ņ', 'N');
            put('ņ', 'N');
            put('Ň', 'N');
            put('ň', 'N');
            put('ŉ', 'N');
            put('Ŋ', 'N');
            put('ŋ', 'N');
            put('Ō', 'O');
            put('ō', 'O');
            put('Ŏ', 'O');
            put('ŏ', 'O');
            put('Ő', 'O');
            put('ő', 'O');
            // The oe ligature likewise keeps only O.
            put('Œ', 'O');
            put('œ', 'O');
            put('Ŕ', 'R');
            put('ŕ', 'R');
            put('Ŗ', 'R');
            put('ŗ', 'R');
            put('Ř', 'R');
            put('ř', 'R');
            put('Ś', 'S');
            put('ś', 'S');
            put('Ŝ', 'S');
            put('ŝ', 'S');
            put('Ş', 'S');
            put('ş', 'S');
            put('Š', 'S');
            put('š', 'S');
            put('Ţ', 'T');
            put('ţ', 'T');
            put('Ť', 'T');
            put('ť', 'T');
            put('Ŧ', 'T');
            put('ŧ', 'T');
            put('Ũ', 'U');
            put('ũ', 'U');
            put('Ū', 'U');
            put('ū', 'U');
            put('Ŭ', 'U');
            put('ŭ', 'U');
            put('Ů', 'U');
            put('ů', 'U');
            put('Ű', 'U');
            put('ű', 'U');
            put('Ų', 'U');
            put('ų', 'U');
            put('Ŵ', 'W');
            put('ŵ', 'W');
            put('Ŷ', 'Y');
            put('ŷ', 'Y');
            put('Ÿ', 'Y');
            put('Ź', 'Z');
            put('ź', 'Z');
            put('Ż', 'Z');
            put('ż', 'Z');
            put('Ž', 'Z');
            put('ž', 'Z');
            // Latin Extended-B letters with hooks, strokes and similar marks fold to their base
            // ASCII capital.
            put('ƀ', 'B');
            put('Ɓ', 'B');
            put('Ƃ', 'B');
            put('ƃ', 'B');
            put('Ƈ', 'C');
            put('ƈ', 'C');
            put('\u018A', 'D');
            put('\u018B', 'D');
            put('\u018C', 'D');
            put('Ƒ', 'F');
            put('ƒ', 'F');
            put('Ɠ', 'G');
            put('\u0195', 'H');
            put('Ɨ', 'I');
            put('Ƙ', 'K');
            put('ƙ', 'K');
            put('ƚ', 'L');
            put('Ɲ', 'N');
            put('ƞ', 'N');
            put('Ɵ', 'O');
            put('Ơ', 'O');
            put('ơ', 'O');
            put('Ƣ', 'O');
            put('ƣ', 'O');
            put('Ƥ', 'P');
            put('ƥ', 'P');
            put('Ʀ', 'Y');
            put('ƫ', 'T');
            put('Ƭ', 'T');
            put('ƭ', 'T');
            put('Ʈ', 'T');
            put('Ư', 'U');
            put('ư', 'U');
            put('Ʋ', 'V');
            put('Ƴ', 'Y');
            put('ƴ', 'Y');
            put('Ƶ', 'Z');
            put('ƶ', 'Z');
            // Digraph letters in all three case forms collapse to their first letter, so Ǆ, ǅ and
            // ǆ all give D.
            put('Ǆ', 'D');
            put('ǅ', 'D');
            put('ǆ', 'D');
            put('Ǉ', 'L');
            put('ǈ', 'L');
            put('ǉ', 'L');
            put('Ǌ', 'N');
            put('ǋ', 'N');
            put('ǌ', 'N');
            put('Ǎ', 'A');
            put('ǎ', 'A');
            put('Ǐ', 'I');
            put('ǐ', 'I');
            put('Ǒ', 'O');
            put('ǒ', 'O');
            put('Ǔ', 'U');
            put('ǔ', 'U');
            put('Ǖ', 'U');
            put('ǖ', 'U');
            put('Ǘ', 'U');
            put('ǘ', 'U');
            put('Ǚ', 'U');
            put('ǚ', 'U');
            put('Ǜ', 'U');
            put('ǜ', 'U');
            put('Ǟ', 'A');
            put('ǟ', 'A');
            put('Ǡ', 'A');
            put('ǡ', 'A');
            put('Ǣ', 'A');
            put('ǣ', 'A');
            put('Ǥ', 'G');
            put('ǥ', 'G');
            put('Ǧ', 'G');
            put('ǧ', 'G');
            put('Ǩ', 'K');
            put('ǩ', 'K');
            put('Ǫ', 'O');
            put('ǫ', 'O');
            put('Ǭ', 'O');
            put('ǭ', 'O');
            put('ǰ', 'J');
            put('Ǳ', 'D');
            put('ǲ', 'D');
            put('ǳ', 'D');
            put('Ǵ', 'G');
            put('ǵ', 'G');
            put('Ǹ', 'N');
            put('ǹ', 'N');
            put('Ǻ', 'A');
            put('ǻ', 'A');
            put('Ǽ', 'A');
            put('ǽ', 'A');
            put('Ǿ', 'O');
            put('ǿ', 'O');
            put('Ȁ', 'A');
            put('ȁ', 'A');
            put('Ȃ', 'A');
            put('ȃ', 'A');
            put('Ȅ', 'E');
            put('ȅ', 'E');
            put('Ȇ', 'E');
            put('ȇ', 'E');
            put('Ȉ', 'I');
            put('ȉ', 'I');
            put('Ȋ', 'I');
            put('ȋ', 'I');
            put('Ȍ', 'O');
            put('ȍ', 'O');
            put('Ȏ', 'O');
            put('ȏ', 'O');
            put('Ȑ', 'R');
            put('ȑ', 'R');
            put('Ȓ', 'R');
            put('ȓ', 'R');
            put('Ȕ', 'U');
            put('ȕ', 'U');
            put('Ȗ', 'U');
            put('ȗ', 'U');
            put('Ș', 'S');
            put('ș', 'S');
            put('Ț', 'T');
            put('ț', 'T');
            put('Ȟ', 'H');
            put('ȟ', 'H');
            put('Ƞ', 'N');
            put('ȡ', 'D');
            put('Ȣ', 'O');
            put('ȣ', 'O');
            put('Ȥ', 'Z');
            put('ȥ', 'Z');
            put('Ȧ', 'A');
            put('ȧ', 'A');
            put('Ȩ', 'E');
            put('ȩ', 'E');
            put('Ȫ', 'O');
            put('ȫ', 'O');
            put('Ȭ', 'O');
            put('ȭ', 'O');
            put('Ȯ', 'O');
            put('ȯ', 'O');
            put('Ȱ', 'O');
            put('ȱ', 'O');
            put('Ȳ', 'Y');
            put('ȳ', 'Y');
            put('ȴ', 'L');
            put('ȵ', 'N');
            put('ȶ', 'T');
            put('\u0238', 'D');
            put('\u0239', 'Q');
            put('Ⱥ', 'A');
            put('Ȼ', 'C');
            put('ȼ', 'C');
            put('Ƚ', 'L');
            put('Ⱦ', 'T');
            put('ȿ', 'S');
            put('ɀ', 'Z');
            // Circled numbers one to nine give their digit. Ten to twenty give only the leading
            // digit, so ⑩ and ⑲ both sort under 1.
            put('①', '1');
            put('②', '2');
            put('③', '3');
            put('④', '4');
            put('⑤', '5');
            put('⑥', '6');
            put('⑦', '7');
            put('⑧', '8');
            put('⑨', '9');
            put('⑩', '1');
            put('⑪', '1');
            put('⑫', '1');
            put('⑬', '1');
            put('⑭', '1');
            put('⑮', '1');
            put('⑯', '1');
            put('⑰', '1');
            put('⑱', '1');
            put('⑲', '1');
            put('⑳', '2');
            // Ideographic (full-width) space becomes an ASCII space.
            put('　', ' ');
            // Hiragana becomes katakana, with voicing dropped and small kana enlarged. For example
            // か and が both give カ, and ゃ and や both give ヤ, so they sort together.
            put('ぁ', 'ア');
            put('あ', 'ア');
            put('ぃ', 'イ');
            put('い', 'イ');
            put('ぅ', 'ウ');
            put('う', 'ウ');
            put('ぇ', 'エ');
            put('え', 'エ');
            put('ぉ', 'オ');
            put('お', 'オ');
            put('か', 'カ');
            put('が', 'カ');
            put('き', 'キ');
            put('ぎ', 'キ');
            put('く', 'ク');
            put('ぐ', 'ク');
            put('け', 'ケ');
            put('げ', 'ケ');
            put('こ', 'コ');
            put('ご', 'コ');
            put('さ', 'サ');
            put('ざ', 'サ');
            put('し', 'シ');
            put('じ', 'シ');
            put('す', 'ス');
            put('ず', 'ス');
            put('せ', 'セ');
            put('ぜ', 'セ');
            put('そ', 'ソ');
            put('ぞ', 'ソ');
            put('た', 'タ');
            put('だ', 'タ');
            put('ち', 'チ');
            put('ぢ', 'チ');
            // Small and normal tsu, and the voiced dzu, all fold to ツ.
            put('っ', 'ツ');
            put('つ', 'ツ');
            put('づ', 'ツ');
            put('て', 'テ');
            put('で', 'テ');
            put('と', 'ト');
            put('ど', 'ト');
            // The na and ma rows have no voiced forms, so each maps one to one.
            put('な', 'ナ');
            put('に', 'ニ');
            put('ぬ', 'ヌ');
            put('ね', 'ネ');
            put('の', 'ノ');
            put('は', 'ハ');
            put('ば', 'ハ');
            put('ぱ', 'ハ');
            put('ひ', 'ヒ');
            put('び', 'ヒ');
            put('ぴ', 'ヒ');
            put('ふ', 'フ');
            put('ぶ', 'フ');
            put('ぷ', 'フ');
            put('へ', 'ヘ');
            put('べ', 'ヘ');
            put('ぺ', 'ヘ');
            put('ほ', 'ホ');
            put('ぼ', 'ホ');
            put('ぽ', 'ホ');
            put('ま', 'マ');
            put('み', 'ミ');
            put('む', 'ム');
            put('め', 'メ');
            put('も', 'モ');
            put('ゃ', 'ヤ');
            put('や', 'ヤ');
            put('ゅ', 'ユ');
            put('ゆ', 'ユ');
            put('ょ', 'ヨ');
            put('よ', 'ヨ');
            put('ら', 'ラ');
            put('り', 'リ');
            put('る', 'ル');
            put('れ', 'レ');
            put('ろ', 'ロ');
            put('ゎ', 'ワ');
            put('わ', 'ワ');
            // The archaic wi and we map to the modern vowels イ and エ, not to a wa-row letter.
            put('ゐ', 'イ');
            put('ゑ', 'エ');
            put('を', 'ヲ');
            put('ん', 'ン');
            put('ゔ', 'ウ');
            put('ゕ', 'カ');
            put('ゖ', 'ケ');
            // Katakana is folded the same way as hiragana: small forms grow and voiced or
            // semi-voiced forms lose the mark, so パ, バ and ハ all give ハ.
            put('ァ', 'ア');
            put('ィ', 'イ');
            put('ゥ', 'ウ');
            put('ェ', 'エ');
            put('ォ', 'オ');
            put('ガ', 'カ');
            put('ギ', 'キ');
            put('グ', 'ク');
            put('ゲ', 'ケ');
            put('ゴ', 'コ');
            put('ザ', 'サ');
            put('ジ', 'シ');
            put('ズ', 'ス');
            put('ゼ', 'セ');
            put('ゾ', 'ソ');
            put('ダ', 'タ');
            put('ヂ', 'チ');
            put('ッ', 'ツ');
            put('ヅ', 'ツ');
            put('デ', 'テ');
            put('ド', 'ト');
            put('バ', 'ハ');
            put('パ', 'ハ');
            put('ビ', 'ヒ');
            put('ピ', 'ヒ');
            put('ブ', 'フ');
            put('プ', 'フ');
            put('ベ', 'ヘ');
            put('ペ', 'ヘ');
            put('ボ', 'ホ');
            put('ポ', 'ホ');
            put('ャ', 'ヤ');
            put('ュ', 'ユ');
            put('ョ', 'ヨ');
            put('ヮ', 'ワ');
            put('ヰ', 'イ');
            put('ヱ', 'エ');
            put('ヴ', 'ウ');
            put('ヵ', 'カ');
            put('ヶ', 'ケ');
            put('ヷ', 'ワ');
            put('ヸ', 'イ');
            put('ヹ', 'エ');
            put('ヺ', 'ヲ');
            // Small katakana extension letters, used for Ainu sounds, fold to their full-size
            // katakana.
            put('ㇰ', 'ク');
            put('ㇱ', 'シ');
            put('ㇲ', 'ス');
            put('ㇳ', 'ト');
            put('ㇴ', 'ヌ');
            put('ㇵ', 'ハ');
            put('ㇶ', 'ヒ');
            put('ㇷ', 'フ');
            put('ㇸ', 'ヘ');
            put('ㇹ', 'ホ');
            put('ㇺ', 'ム');
            put('ㇻ', 'ラ');
            put('ㇼ', 'リ');
            put('ㇽ', 'ル');
            put('ㇾ', 'レ');
            put('ㇿ', 'ロ');
            // Full-width ASCII punctuation maps to its ASCII counterpart.
            put('！', '!');
            put('＂', '\"');
            put('＃', '#');
            put('＄', '$');
            put('％', '%');
            put('＆', '&');
            put('＇', '\'');
            put('（', '(');
            put('）', ')');
            put('＊', '*');
            put('＋', '+');
            put('，', ',');
            put('－', '-');
            put('．', '.');
            put('／', '/');
            // Full-width digits become ASCII digits.
            put('０', '0');
            put('１', '1');
            put('２', '2');
            put('３', '3');
            put('４', '4');
            put('５', '5');
            put('６', '6');
            put('７', '7');
            put('８', '8');
            put('９', '9');
            put('：', ':');
            put('；', ';');
            put('＜', '<');
            put('＝', '=');
            put('＞', '>');
            put('？', '?');
            put('＠', '@');
            // Full-width capitals become ASCII capitals.
            put('Ａ', 'A');
            put('Ｂ', 'B');
            put('Ｃ', 'C');
            put('Ｄ', 'D');
            put('Ｅ', 'E');
            put('Ｆ', 'F');
            put('Ｇ', 'G');
            put('Ｈ', 'H');
            put('Ｉ', 'I');
            put('Ｊ', 'J');
            put('Ｋ', 'K');
            put('Ｌ', 'L');
            put('Ｍ', 'M');
            put('Ｎ', 'N');
            put('Ｏ', 'O');
            put('Ｐ', 'P');
            put('Ｑ', 'Q');
            put('Ｒ', 'R');
            put('Ｓ', 'S');
            put('Ｔ', 'T');
            put('Ｕ', 'U');
            put('Ｖ', 'V');
            put('Ｗ', 'W');
            put('Ｘ', 'X');
            put('Ｙ', 'Y');
            put('Ｚ', 'Z');
            put('［', '[');
            put('＼', '\\');
            put('］', ']');
            put('＾', '^');
            put('＿', '_');
            put('｀', '`');
            // Full-width small letters are uppercased as well, so ａ, Ａ and a all meet at A.
            put('ａ', 'A');
            put('ｂ', 'B');
            put('ｃ', 'C');
            put('ｄ', 'D');
            put('ｅ', 'E');
            put('ｆ', 'F');
            put('ｇ', 'G');
            put('ｈ', 'H');
            put('ｉ', 'I');
            put('ｊ', 'J');
            put('ｋ', 'K');
            put('ｌ', 'L');
            put('ｍ', 'M');
            put('ｎ', 'N');
            put('ｏ', 'O');
            put('ｐ', 'P');
            put('ｑ', 'Q');
            put('ｒ', 'R');
            put('ｓ', 'S');
            put('ｔ', 'T');
            put('ｕ', 'U');
            put('ｖ', 'V');
            put('ｗ', 'W');
            put('ｘ', 'X');
            put('ｙ', 'Y');
            put('ｚ', 'Z');
            put('｛', '{');
            put('｜', '|');
            put('｝', '}');
            put('～', '~');
            // Half-width CJK punctuation widens to its full-width form, not to ASCII.
            put('｡', '。');
            put('｢', '「');
            put('｣', '」');
            put('､', '、');
            put('･', '・');
            // Half-width katakana widens to full-width katakana. Small half-width kana are also
            // enlarged, so ｬ gives ヤ.
            put('ｦ', 'ヲ');
            put('ｧ', 'ア');
            put('ｨ', 'イ');
            put('ｩ', 'ウ');
            put('ｪ', 'エ');
            put('ｫ', 'オ');
            put('ｬ', 'ヤ');
            put('ｭ', 'ユ');
            put('ｮ', 'ヨ');
            put('ｯ', 'ツ');
            put('ｰ', 'ー');
            put('ｱ', 'ア');
            put('ｲ', 'イ');
            put('ｳ', 'ウ');
            put('ｴ', 'エ');
            put('ｵ', 'オ');
            put('ｶ', 'カ');
            put('ｷ', 'キ');
            put('ｸ', 'ク');
            put('ｹ', 'ケ');
            put('ｺ', 'コ');
            put('ｻ', 'サ');
            put('ｼ', 'シ');
            put('ｽ', 'ス');
            put('ｾ', 'セ');
            put('ｿ', 'ソ');
            put('ﾀ', 'タ');
            put('ﾁ', 'チ');
            put('ﾂ', 'ツ');
            put('ﾃ', 'テ');
            put('ﾄ', 'ト');
            put('ﾅ', 'ナ');
            put('ﾆ', 'ニ');
            put('ﾇ', 'ヌ');
            put('ﾈ', 'ネ');
            put('ﾉ', 'ノ');
            put('ﾊ', 'ハ');
            put('ﾋ', 'ヒ');
            put('ﾌ', 'フ');
            put('ﾍ', 'ヘ');
            put('ﾎ', 'ホ');
            put('ﾏ', 'マ');
            put('ﾐ', 'ミ');
            put('ﾑ', 'ム');
            put('ﾒ', 'メ');
            put('ﾓ', 'モ');
            put('ﾔ', 'ヤ');
            put('ﾕ', 'ユ');
            put('ﾖ', 'ヨ');
            put('ﾗ', 'ラ');
            put('ﾘ', 'リ');
            put('ﾙ', 'ル');
            put('ﾚ', 'レ');
            put('ﾛ', 'ロ');
            put('ﾜ', 'ワ');
            put('ﾝ', 'ン');
            // The half-width voicing marks become standalone full-width marks. The map works one
            // char at a time, so ｶﾞ yields カ゛ rather than ガ.
            put('ﾞ', '゛');
            put('ﾟ', '゜');
            put('\uFFE0', '\u00A2');
            put('\uFFE1', '\u00A3');
            put('\uFFE2', '\u00AC');
            put('\uFFE3', '\u00AF');
            put('\uFFE5', '\\');
            // Uppercase Roman numerals give one digit. As with circled numbers, ten to twelve keep
            // only 1.
            put('Ⅰ', '1');
            put('Ⅱ', '2');
            put('Ⅲ', '3');
            put('Ⅳ', '4');
            put('Ⅴ', '5');
            put('Ⅵ', '6');
            put('Ⅶ', '7');
            put('Ⅷ', '8');
            put('Ⅸ', '9');
            put('Ⅹ', '1');
            put('Ⅺ', '1');
            put('Ⅻ', '1');
            // Lowercase Roman numerals fold to the same digits as the uppercase ones.
            put('ⅰ', '1');
            put('ⅱ', '2');
            put('ⅲ', '3');
            put('ⅳ', '4');
            put('ⅴ', '5');
            put('ⅵ', '6');
            put('ⅶ', '7');
            put('ⅷ', '8');
            put('ⅸ', '9');
            put('ⅹ', '1');
            put('ⅺ', '1');
            put('ⅻ', '1');
            // Parenthesised numbers follow the same first-digit rule.
            put('⑴', '1');
            put('⑵', '2');
            put('⑶', '3');
            put('⑷', '4');
            put('⑸', '5');
            put('⑹', '6');
            put('⑺', '7');
            put('⑻', '8');
            put('⑼', '9');
            put('⑽', '1');
            put('⑾', '1');
            put('⑿', '1');
            put('⒀', '1');
            put('⒁', '1');
            put('⒂', '1');
            put('⒃', '1');
            put('⒄', '1');
            put('⒅', '1');
            put('⒆', '1');
            put('⒇', '2');
            // Numbers followed by a full stop follow the same first-digit rule.
            put('⒈', '1');
            put('⒉', '2');
            put('⒊', '3');
            put('⒋', '4');
            put('⒌', '5');
            put('⒍', '6');
            put('⒎', '7');
            put('⒏', '8');
            put('⒐', '9');
            put('⒑', '1');
            put('⒒', '1');
            put('⒓', '1');
            put('⒔', '1');
            put('⒕', '1');
            put('⒖', '1');
            put('⒗', '1');
            put('⒘', '1');
            put('⒙', '1');
            put('⒚', '1');
            put('⒛', '2');
            // Parenthesised small letters give uppercase ASCII.
            put('⒜', 'A');
            put('⒝', 'B');
            put('⒞', 'C');
            put('⒟', 'D');
            put('⒠', 'E');
            put('⒡', 'F');
            put('⒢', 'G');
            put('⒣', 'H');
            put('⒤', 'I');
            put('⒥', 'J');
            put('⒦', 'K');
            put('⒧', 'L');
            put('⒨', 'M');
            put('⒩', 'N');
            put('⒪', 'O');
            put('⒫', 'P');
            put('⒬', 'Q');
            put('⒭', 'R');
            put('⒮', 'S');
            put('⒯', 'T');
            put('⒰', 'U');
            put('⒱', 'V');
            put('⒲', 'W');
            put('⒳', 'X');
            put('⒴', 'Y');
            put('⒵', 'Z');
            // Circled capitals give ASCII capitals.
            put('Ⓐ', 'A');
            put('Ⓑ', 'B');
            put('Ⓒ', 'C');
            put('Ⓓ', 'D');
            put('Ⓔ', 'E');
            put('Ⓕ', 'F');
            put('Ⓖ', 'G');
            put('Ⓗ', 'H');
            put('Ⓘ', 'I');
            put('Ⓙ', 'J');
            put('Ⓚ', 'K');
            put('Ⓛ', 'L');
            put('Ⓜ', 'M');
            put('Ⓝ', 'N');
            put('Ⓞ', 'O');
            put('Ⓟ', 'P');
            put('Ⓠ', 'Q');
            put('Ⓡ', 'R');
            put('Ⓢ', 'S');
            put('Ⓣ', 'T');
            put('Ⓤ', 'U');
            put('Ⓥ', 'V');
            put('Ⓦ', 'W');
            put('Ⓧ', 'X');
            put('Ⓨ', 'Y');
            put('Ⓩ', 'Z');
            // Circled small letters are uppercased too, so ⓐ and Ⓐ both give A.
            put('ⓐ', 'A');
            put('ⓑ', 'B');
            put('ⓒ', 'C');
            put('ⓓ', 'D');
            put('ⓔ', 'E');
            put('ⓕ', 'F');
            put('ⓖ', 'G');
            put('ⓗ', 'H');
            put('ⓘ', 'I');
            put('ⓙ', 'J');
            put('ⓚ', 'K');
            put('ⓛ', 'L');
            put('ⓜ', 'M');
            put('ⓝ', 'N');
            put('ⓞ', 'O');
            put('ⓟ', 'P');
            put('ⓠ', 'Q');
            put('ⓡ', 'R');
            put('ⓢ', 'S');
            put('ⓣ', 'T');
            put('ⓤ', 'U');
            put('ⓥ', 'V');
            put('ⓦ', 'W');
            put('ⓧ', 'X');
            put('ⓨ', 'Y');
            put('ⓩ', 'Z');
            // Circled zero gives 0.
            put('⓪', '0');
            // Cyrillic lowercase folds to uppercase, staying Cyrillic rather than being
            // transliterated to Latin.
            put('а', 'А');
            put('б', 'Б');
            put('в', 'В');
            put('г', 'Г');
            put('д', 'Д');
            put('е', 'Е');
            put('ж', 'Ж');
            put('з', 'З');
            put('и', 'И');
            put('й', 'Й');
            put('к', 'К');
            put('л', 'Л');
            put('м', 'М');
            put('н', 'Н');
            put('о', 'О');
            put('п', 'П');
            put('р', 'Р');
            put('с', 'С');
            put('т', 'Т');
            put('у', 'У');
            put('ф', 'Ф');
            put('х', 'Х');
            put('ц', 'Ц');
            put('ч', 'Ч');
            put('ш', 'Ш');
            put('щ', 'Щ');
            put('ъ', 'Ъ');
            put('ы', 'Ы');
            put('ь', 'Ь');
            put('э', 'Э');
            put('ю', 'Ю');
            put('я', 'Я');
            // Greek lowercase folds to Greek uppercase.
            put('α', 'Α');
            put('β', 'Β');
            put('γ', 'Γ');
            put('δ', 'Δ');
            put('ε', 'Ε');
            put('ζ', 'Ζ');
            put('η', 'Η');
            put('θ', 'Θ');
            put('ι', 'Ι');
            put('κ', 'Κ');
            put('λ', 'Λ');
            put('μ', 'Μ');
            put('ν', 'Ν');
            put('ξ', 'Ξ');
            put('ο', 'Ο');
            put('π', 'Π');
            put('ρ', 'Ρ');
            // Both the final sigma and the medial sigma fold to Σ.
            put('ς', 'Σ');
            put('σ', 'Σ');
            put('τ', 'Τ');
            put('υ', 'Υ');
            put('φ', 'Φ');
            put('χ', 'Χ');
            put('ψ', 'Ψ');
            put('ω', 'Ω');
        }
    };

    /**
     * A smaller table of 32 entries that only enlarges small or extension katakana, plus the
     * archaic wi and we. It leaves hiragana and voiced kana alone. For every key it shares with
     * upperCaseMap, it gives the same value.
     */
    private static final Map<Character, Character> kanaMap = new HashMap<Character, Character>() {
        {
            put('ゕ', 'カ');
            put('ゖ', 'ケ');
            put('ァ', 'ア');
            put('ィ', 'イ');
            put('ゥ', 'ウ');
            put('ェ', 'エ');
            put('ォ', 'オ');
            put('ッ', 'ツ');
            put('ャ', 'ヤ');
            put('ュ', 'ユ');
            put('ョ', 'ヨ');
            put('ヮ', 'ワ');
            put('ヰ', 'イ');
            put('ヱ', 'エ');
            put('ヵ', 'カ');
            put('ヶ', 'ケ');
            put('ㇰ', 'ク');
            put('ㇱ', 'シ');
            put('ㇲ', 'ス');
            put('ㇳ', 'ト');
            put('ㇴ', 'ヌ');
            put('ㇵ', 'ハ');
            put('ㇶ', 'ヒ');
            put('ㇷ', 'フ');
            put('ㇸ', 'ヘ');
            put('ㇹ', 'ホ');
            put('ㇺ', 'ム');
            put('ㇻ', 'ラ');
            put('ㇼ', 'リ');
            put('ㇽ', 'ル');
            put('ㇾ', 'レ');
            put('ㇿ', 'ロ');
        }
    };

    /**
     * Matches runs of NUL, ASCII space, no-break space, word joiner and ideographic space. A
     * replaceAll with this pattern would merge a run of them into one replacement.
     */
    private static final Pattern whitespacePattern = Pattern.compile("[\0 \u00A0\u2060\u3000]+");
    /**
     * Matches only ASCII spaces at the very start of the input. Tabs and other whitespace are not
     * matched.
     */
    private static final Pattern leadingSpacePattern = Pattern.compile("^[ ]+");
    /**
     * Not final, so the static block can assign it. It stays null on releases below Android 10, so
     * any caller must check for null first.
     */
    private static Transliterator transliterator = null;
    static {
        // Builds the ICU chain only on API level 29 or higher.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            // The ICU chain runs in order. Latin-ASCII folds Latin letters to ASCII, and
            // Hiragana-Katakana converts kana. NFD then splits voiced kana into a base and a
            // nonspacing mark, and the Remove step drops that mark. NFKC recomposes and folds
            // width, and Upper uppercases the result. Example: が becomes ガ, then カ plus a
            // combining mark, then カ. Unlike the maps, it works on whole strings, and one char may
            // yield several.
            transliterator = Transliterator.getInstance("Latin-ASCII; Hiragana-Katakana; NFD; [:Nonspacing Mark:] Remove; NFKC; Upper;");
        }
    }

    /**
     * Lowercases only to test the prefix; the returned text keeps its original case. The trailing
     * space in the prefix stops words like Theatre from matching, and substring(4) drops exactly
     * those four chars. Only one article is removed, so "The The" gives "The". Extra spaces after
     * the article remain: "The  Who" gives " Who". A null argument throws, because toLowerCase is
     * called on it.
     */
    static String stripLeadingThe(String text) {
        if(text.toLowerCase().startsWith("the ")) {
            return text.substring(4);
        }
        return text;
    }

    /**
     * Returns null or empty input unchanged, so a null title stays null. Otherwise it trims first,
     * so that leading spaces cannot hide the article from stripLeadingThe. It then optionally
     * strips the article and applies NFKC last. Example with removeThe true: "  The Who " is
     * trimmed to "The Who", stripped to "Who", and stays "Who" under NFKC. NFKC folds
     * compatibility forms: ① gives 1 and ｶﾞ composes to ガ. It does not change case, so the result
     * is not uppercased.
     */
    static String normalizeForSort(String text, boolean removeThe) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String trimmed = trim(text);
        return Normalizer.normalize(removeThe ? stripLeadingThe(trimmed) : trimmed, Normalizer.Form.NFKC);
    }

    /**
     * String.trim removes only leading and trailing chars at or below U+0020. Ideographic space
     * and no-break space at either end are kept.
     */
    static String trim(String text) {
        return text.trim();
    }
}
