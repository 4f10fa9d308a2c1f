/*
 * Holds an owner's items as a list of ItemData slots that starts with 20 nulls. The fixed-range
 * methods read slots 0–14, slot 5 gets special reads, and pet lookups scan from index 20 upward
 * for entries whose attrType1 is 95. Items arrive through addItem/addOrStack (stacking or
 * appending), loadSlots (placed at their own subType index) or insertAt (shifting insert). Removal
 * sets a slot to null instead of shrinking the list, so positions of other items stay stable and
 * lookups skip nulls. consumeSlot ties the bag to a BattleUnit by charging its stat 17 to restore
 * an item's durability.
 */
package ralronia.guide;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品包裹容器：按槽位保存物品，并记录角色 ID 与宠物 ID。
 */
public final class ItemBag {
    public static final byte[] codes = {-1, 0, 1, 2, 3, 4, 5};

    /** 对应角色，可为 null */
    BattleUnit owner;
    /** 角色 ID */
    public int playerId;
    /** 宠物 ID */
    public int petId;

    /** 物品列表，初始预留 20 个空槽位 */
    private final ArrayList items;

    /**
     * playerId comes from the owner's heroId, or stays 0 without an owner. The 20 null slots let
     * loops that call items.get up to index 14 stay in range.
     */
    public ItemBag(BattleUnit owner, int petId) {
        this.owner = null;
        this.playerId = 0;
        this.petId = 0;
        this.items = new NullableList();
        this.owner = owner;
        this.petId = petId;
        if (this.owner != null) {
            this.playerId = this.owner.heroId;
        }
        this.items.clear();
        int i = 0;
        while (true) {
            if (i >= 20) {
                return;
            }
            this.items.add(null);
            i++;
        }
    }

    /**
     * An empty slot counts as 1 for code 77 and 0 for any other code; a filled slot defers to
     * getSkillBonus.
     */
    private int countAt(byte b, short s) {
        ItemData item = slotAt(s);
        if (item == null) {
            return b != 77 ? 0 : 1;
        }
        return item.getSkillBonus(b);
    }

    public final int size() {
        return this.items.size();
    }

    /**
     * Code 41 sums countAt over slots 0–14, codes 42, 75 and 76 read slot 5 only, and code 77
     * reads slot 5 with the same fallback of 1 when it is empty. Any other code gives 0.
     */
    public final int countByType(byte b) {
        switch (b) {
            case 41:
                int i = 0;
                for (int i2 = 0; i2 < 15; i2++) {
                    i += countAt(b, (short) i2);
                }
                return i;
            case 42:
                return countAt(b, (short) 5);
            case 75:
            case 76:
                return countAt(b, (short) 5);
            case 77:
                ItemData item = slotAt(5);
                if (item == null) {
                    return 1;
                }
                return item.getSkillBonus(b);
            default:
                return 0;
        }
    }

    /**
     * Matches on the item's level field and returns the first hit in slot order, or null.
     */
    public final ItemData findByKind(int i) {
        if (this.items == null) {
            return null;
        }
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            ItemData item = (ItemData) this.items.get(i2);
            if (item != null && item.level == i) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses items.get without a bounds check, so the list must hold at least 15 entries, which the
     * constructor's 20 slots provide.
     */
    public final int sumOf(byte b) {
        int i = 0;
        for (int i2 = 0; i2 < 15; i2++) {
            ItemData item = (ItemData) this.items.get(i2);
            if (item != null) {
                i += item.getAttrTotal(b);
            }
        }
        return i;
    }

    public final ArrayList getItems() {
        return this.items;
    }

    /**
     * item must not be null, because its quantity is read before addOrStack's own null check.
     */
    public final short addItem(ItemData item) {
        return addOrStack(item, item.quantity);
    }

    /**
     * Sets or clears the flag bit with value 4 on each item in slots 0–14 whose extraStat equals
     * i; the other bits are untouched.
     */
    public final void setLocked(int i, boolean z) {
        for (short s = 0; s < 15; s = (short) (s + 1)) {
            ItemData item = (ItemData) this.items.get(s);
            if (item != null && item.extraStat == i) {
                if (z) {
                    item.flags |= 4;
                } else {
                    item.flags &= ~4;
                }
            }
        }
    }

    /**
     * Each item goes to the index given by its subType, with the list padded by nulls when needed.
     * For example, with size 20 and subType 23, indices 20–23 are added and 23 is then set.
     * Negative subTypes are ignored, and a later item with the same subType replaces the earlier
     * one.
     */
    public final void loadSlots(List list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ItemData item = (ItemData) list.get(i);
            if (item != null) {
                short s = item.subType;
                if (s >= 0) {
                    if (s >= this.items.size()) {
                        for (int size = this.items.size(); size <= s; size++) {
                            this.items.add(null);
                        }
                    }
                    this.items.set(s, item);
                }
            }
        }
    }

    /**
     * Unlike loadSlots this inserts, shifting later entries one place right. Past the end, the
     * padding reaches index s itself. For example, with size 20 and s 22, nulls fill 20–22, the
     * item lands at 22 and a null moves to 23.
     */
    public final void insertAt(ItemData item, short s) {
        if (item == null) {
            return;
        }
        if (s > this.items.size()) {
            for (int size = this.items.size(); size <= s; size++) {
                this.items.add(size, null);
            }
        }
        this.items.add(s, item);
    }

    /**
     * Adds the quantity of each item whose first or second attribute pair has type 121 with a
     * nonzero value; an item matching both pairs is counted once.
     */
    public final int sumSpecial(byte b) {
        int i = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            ItemData item = (ItemData) this.items.get(i2);
            if (item != null) {
                if (item.attrType1 == 121 && item.attrValue1 != 0) {
                    i += item.quantity;
                } else if (item.attrType2 == 121 && item.attrValue2 != 0) {
                    i += item.quantity;
                }
            }
        }
        return i;
    }

    public final ItemData findById(int i) {
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            ItemData item = (ItemData) this.items.get(i2);
            if (item != null && item.id == i) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses the same type-121 test as sumSpecial and returns the first match in slot order.
     */
    public final ItemData findSpecial(byte b) {
        for (int i = 0; i < this.items.size(); i++) {
            ItemData item = (ItemData) this.items.get(i);
            if (item != null && (item.attrType1 == 121 && item.attrValue1 != 0
                    || item.attrType2 == 121 && item.attrValue2 != 0)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Totals quantity over every slot holding this id, so several stacks of one item add together.
     */
    public final int countId(int i) {
        int i2 = 0;
        for (int i3 = 0; i3 < this.items.size(); i3++) {
            ItemData item = (ItemData) this.items.get(i3);
            if (item != null && item.id == i) {
                i2 += item.quantity;
            }
        }
        return i2;
    }

    /**
     * Only indices from 20 up are scanned, so items in the first 20 slots are never listed.
     */
    public final List listPets() {
        ArrayList arrayList = new ArrayList();
        for (int i = 20; i < this.items.size(); i++) {
            ItemData item = (ItemData) this.items.get(i);
            if (item != null && item.attrType1 == 95) {
                arrayList.add(item);
            }
        }
        return arrayList;
    }

    /**
     * Scans backward, so the highest-index match wins; returns that item's subType, or -1 when
     * none matches.
     */
    public final short findPetSlot(int i) {
        for (int size = this.items.size() - 1; size >= 20; size--) {
            ItemData item = (ItemData) this.items.get(size);
            if (item != null && item.attrType1 == 95 && item.id == i) {
                return item.subType;
            }
        }
        return (short) -1;
    }

    public final boolean hasPet() {
        for (int i = 20; i < this.items.size(); i++) {
            ItemData item = (ItemData) this.items.get(i);
            if (item != null && item.attrType1 == 95) {
                return true;
            }
        }
        return false;
    }

    /**
     * slotAt bounds-checks, so this is safe on any list size; true as soon as one of slots 0–14
     * has a non-empty attributes list.
     */
    public final boolean hasSubItems() {
        boolean z = false;
        for (int i = 0; i < 15; i++) {
            ItemData item = slotAt(i);
            if (item != null && item.attributes != null && item.attributes.size() > 0) {
                z = true;
                break;
            }
        }
        return z;
    }

    public final int equipLevel() {
        ItemData item = slotAt(5);
        // Takes the low four bits of slot 5's icon and shifts them left by 4. For example, icon
        // 0x23 gives 3 << 4 = 48, and an empty slot or an icon ≤ 0 gives 0.
        return ((item == null || item.icon <= 0) ? 0 : item.icon & 15) << 4;
    }

    /**
     * Returns the slot index used, -3 for a null item, or -2 for a zero count or a stack that
     * would pass 32767. A tradable item joins the first slot holding the same id. A non-tradable
     * item, or one with no existing stack, is cloned and appended. For example, adding 800 to a
     * stack of 32000 returns -2 and changes nothing.
     */
    public final short addOrStack(ItemData itemData, short s) {
        ItemData item;
        if (itemData == null) {
            return (short) -3;
        }
        if (s != 0) {
            if (itemData.isTradable() && s > 32767) {
                return (short) -2;
            }
            ItemData findById = findById(itemData.id);
            if (itemData.isTradable() && findById != null) {
                item = findById;
            } else {
                item = null;
            }
            if (item != null) {
                if (item.quantity + s > 32767) {
                    return (short) -2;
                }
                item.quantity += s;
                return item.subType;
            }
            // The new slot is the old list size, so the appended clone's subType equals its index.
            short s2 = (short) this.items.size();
            ItemData item2 = ItemData.cloneItem(itemData, this.playerId, s2, s, 0L);
            this.items.add(item2);
            item2.subType = s2;
            return item2.subType;
        }
        return (short) -2;
    }

    /**
     * Out-of-range indices, negative ones included, return null instead of throwing.
     */
    public final ItemData slotAt(int i) {
        if (i < 0 || i >= this.items.size() || this.items == null) {
            return null;
        }
        return (ItemData) this.items.get(i);
    }

    public final boolean isFull() {
        // Without an owner the bag is never full; the size compared includes null slots.
        return this.owner != null && this.items.size() >= this.owner.maxCapacity;
    }

    public final boolean isBonusBlocked() {
        return false;
    }

    public final boolean hasEquipped() {
        return slotAt(5) != null;
    }

    public final void touchSlots(int i) {
        for (short s = 0; s < 15; s = (short) (s + 1)) {
            this.items.get(s);
        }
    }

    /**
     * Runs consumeSlot on each equipment item in order and returns the first negative code, with
     * earlier repairs already applied. Without equipment it returns 0.
     */
    public final int consumeAllFor(BattleUnit battleUnit) {
        if (battleUnit == null) {
            return -3;
        }
        int i = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            ItemData item = (ItemData) this.items.get(i2);
            if (item != null && item.isEquipment() && (i = consumeSlot(battleUnit, (short) i2)) < 0) {
                return i;
            }
        }
        return i;
    }

    /**
     * Returns -3 for an empty slot, -2 if i exceeds the quantity held and -1 for a negative i.
     * Reaching zero nulls the slot, and 0 is returned.
     */
    public final int reduceSlot(short s, int i) {
        ItemData item = slotAt(s);
        if (item == null) {
            return -3;
        }
        if (i > item.quantity) {
            return -2;
        }
        if (i < 0) {
            return -1;
        }
        item.quantity -= i;
        if (item.quantity <= 0) {
            this.items.set(s, null);
        }
        return 0;
    }

    /**
     * Returns -1 for a negative count, -2 when fewer are held, else the index of the last slot
     * touched. A non-tradable entry counts as one unit and is removed whole. For example, with
     * tradable stacks of 5 at slot 3 and 4 at slot 8, removing 7 empties slot 3, leaves 2 at slot
     * 8 and returns 8.
     */
    public final int removeCount(int i, int i2) {
        byte b = -1;
        if (i2 < 0) {
            return (byte) -1;
        }
        if (i2 > countId(i)) {
            return (byte) -2;
        }
        int i3 = i2;
        for (short s = 0; s < this.items.size(); s = (short) (s + 1)) {
            ItemData item = (ItemData) this.items.get(s);
            if (item != null && item.id == i) {
                b = (byte) s;
                if (!item.isTradable()) {
                    this.items.set(s, null);
                    i3--;
                } else {
                    int i4 = item.quantity < i3 ? item.quantity : i3;
                    item.quantity -= i4;
                    if (item.quantity == 0) {
                        this.items.set(s, null);
                    }
                    i3 -= i4;
                }
                if (i3 <= 0) {
                    return b;
                }
            }
        }
        return b;
    }

    public final int consumeSlot(BattleUnit battleUnit, short s) {
        if (battleUnit == null) {
            return -3;
        }
        ItemData slotAt = slotAt(s);
        if (slotAt == null) {
            return -3;
        }
        if (!slotAt.isEquipment()) {
            return -6;
        }
        // Cost is missing durability × (grade + 1) × (attackBase / 10 + 1). For example, max 100,
        // current 60, grade 2 and attackBase 25 give 40 × 3 × 3 = 360.
        int i = (((slotAt.maxDurability - slotAt.durability) * (slotAt.grade + 1)) * ((slotAt.attackBase / 10) + 1));
        if (i < 0) {
            return -1;
        }
        if (i > battleUnit.statByType((byte) 17)) {
            return -2;
        }
        // The cost is charged as a negative setAttr amount on stat 17 and only then is durability
        // refilled, so a refused charge (-2) leaves the item unrepaired.
        battleUnit.setAttr((byte) 17, -i);
        slotAt.durability = slotAt.maxDurability;
        return 0;
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("playerID=" + this.playerId);
        stringBuffer.append(" petID=" + this.petId);
        stringBuffer.append(" size=" + this.items.size());
        stringBuffer.append(" itemList=\n");
        // Null slots are printed too, one line per list entry.
        for (int i = 0; i < this.items.size(); i++) {
            stringBuffer.append(this.items.get(i) + "\n");
        }
        return stringBuffer.toString();
    }
}
