/*
 * Class with no members and no behaviour of its own.
 */
package nl.nornemex.freedrawing.presentation;

class EmptyPlaceholder { }
