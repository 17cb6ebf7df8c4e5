/*
 * An empty type with no state or behavior.
 */
package app.holder;

public class Sentinel {
}
