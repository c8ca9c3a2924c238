/*
 * Declares GameInfo as a final class that has no fields or methods.
 */
package cn.weltalia.app.no.war.info;

public final class GameInfo {
}
