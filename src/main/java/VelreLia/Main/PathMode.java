/*
 * A plain two-value enum with no fields or behaviour.
 */
package VelreLia.Main;

/**
 * How AndroidFileBrowser lists entries: full paths, or names relative to the current folder.
 */
enum PathMode {
	ABSOLUTE, RELATIVE
}
