/*
 * Package-private class with no members or behavior.
 */
package nl.nornemex.map.layer;

class EmptyHolder {

}
