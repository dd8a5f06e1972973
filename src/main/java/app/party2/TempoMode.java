/*
 * The two tempo modes; CrossFadeTempoPresenter maps them to the ON_TEMPO_A and ON_TEMPO_B fade
 * modes.
 */
package app.party2;

public enum TempoMode {
    MODE_A, MODE_B
}
