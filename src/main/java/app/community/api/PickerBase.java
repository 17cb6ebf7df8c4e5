/*
 * Empty public class with no fields or methods, so it adds no behavior.
 */
package app.community.api;

public class PickerBase {
    
}
