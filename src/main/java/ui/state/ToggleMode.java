/*
 * Three switch states, On, Off and Auto, held by ViewState.toggle.
 */
package ui.state;

public enum ToggleMode { On, Off, Auto }
