/*
 * TLObject subclass that adds no fields or methods of its own.
 */
package org.telegram.tgnet;

public class TLSearch extends TLObject {


}
