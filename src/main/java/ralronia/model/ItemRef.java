/*
 * References an item by id, with level, name, grade, cost and limit.
 */
package ralronia.model;

public final class ItemRef {
    public int        id               = 0;
    public short      level            = 0;
    public String     name             = "";
    public int        grade            = 0;
    public int        cost             = 0;
    public int        limit            = 0;
	
	/**
	 * Equality depends only on id: two refs with id 7 are equal even if their names or costs
	 * differ. A non-ItemRef or null argument gives false.
	 */
	public final boolean equals(Object object) {
		boolean flag = false;
		if (object instanceof ItemRef) {
			ItemRef itemRef = (ItemRef) object;
			if (itemRef != null && itemRef.id == id) 
				flag = true;
		}
		return flag;
	}
}
