/*
 * Plain holder with no serialization annotations; it does not extend RequestParams.
 */
package org.telegram.entity.response;

public class GroupNotice {

	public int user_id;
	
	public String about;
	
	public long date;
}
