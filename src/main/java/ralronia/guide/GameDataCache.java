/*
 * Holds game data for the whole process in static maps and lists, with no instances: other code
 * fills them through the put/add methods and reads them through the get/find methods. Lookups are
 * keyed by ints, some packed from two values with shifts. Several find methods scan a list for a
 * matching level or id and return null or 0 when nothing matches. Per-pet usage counters in
 * itemsByType reset themselves on read once their day has passed, and counter changes for types
 * 100 to 123 raise changedFlag. clearAll empties most of the tables, so they must be loaded again
 * afterwards.
 */
package ralronia.guide;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import ralronia.model.BattleStage;
import ralronia.model.DailyReward;
import ralronia.model.Formation2;
import ralronia.model.HeroTemplate;
import ralronia.model.IdListGroup;
import ralronia.model.IntPair;
import ralronia.model.ItemRef;
import ralronia.model.ItemUpgrade;
import ralronia.model.PetUsage;
import ralronia.model.SkillEffect;
import ralronia.model.UpgradeRule;
import ralronia.model.WorldSnapshot;

public final class GameDataCache {

	/**
	 * Start at the opposite extremes so that the first value compared against them becomes the new
	 * bound.
	 */
	public static int minSlot=Integer.MAX_VALUE, maxSlot=Integer.MIN_VALUE;
    public static int minIndex=Integer.MAX_VALUE, maxIndex=Integer.MIN_VALUE;

	public static final HashMap formationMap=new HashMap();
	public static final HashMap battleStageMap=new HashMap();
	public static final HashMap listGroupMap=new HashMap();
	public static final HashMap battleUnitMap=new HashMap();
	public static final HashMap itemDataMap=new HashMap();
	public static final HashMap skillMap=new HashMap();
	public static final HashMap countMap=new HashMap();
	public static final ArrayList idList=new ArrayList();
	public static final HashMap levelMap=new HashMap();
	public static final HashMap upgradeGroupMap=new HashMap();
	public static final HashMap skillGroupMap=new HashMap();
	public static final HashMap skillByKeyMap=new HashMap();
	public static int counter=0;
	public static final HashMap pageMap=new HashMap();
	private static final HashMap itemInfoMap=new HashMap();
	public static final HashMap itemsByType=new HashMap();
	public static final HashMap valueTable=new HashMap();
	public static final HashMap userMap=new HashMap();
	public static final ArrayList itemRefList=new ArrayList();
	public static final HashMap itemListByKey=new HashMap();
	public static final ArrayList slotList=new ArrayList();
	public static final ArrayList cachedList=new ArrayList();
	public static final HashMap memberMap=new HashMap();
	public static final ArrayList dailyRewardList=new ArrayList();
	public static final ArrayList listY=new ArrayList();
	public static ItemData currentBonus=null;
	public static IdListGroup currentIdListGroup=null;
	public static IntPair currentIntPair=null;
	public static boolean changedFlag=false;
    public static long lastTime=-1;
	public static int actionPoints=0, maxActionPoints=0;
	public static int bonusPoints=0, maxBonusPoints=0;

	/**
	 * Returns the smallest serverTime among the non-null WorldSnapshot entries in slotList. It
	 * returns -1 when the list is empty and Integer.MAX_VALUE when the list holds only nulls.
	 */
	public static int findMinSlotId(){
    	int min = Integer.MAX_VALUE;
    	if(GameDataCache.slotList.size() == 0){
    		min = -1;
    	}else{
        	for(int i = 0;i < GameDataCache.slotList.size();i++){
        		WorldSnapshot record = (WorldSnapshot)GameDataCache.slotList.get(i);
        		if(record != null){
        			if(record.serverTime<min){
        				//如果该记录的时间小于最小值则取该值
        				min = record.serverTime;
        			}
        		}
        	}  		
    	}
    	return min;
    }
    
	/**
	 * Reads element position of the Integer list stored under index in valueTable. A position
	 * outside the list falls back to element 0, so for a list [5, 7] position 3 yields 5. A
	 * missing or empty list, or a null element, yields 0.
	 */
	public static int getTableValue(int index, int position){
    	int itemId = 0;
    	if(valueTable != null){
    		ArrayList list =(ArrayList)GameDataCache.valueTable.get(index);
        	if(list != null && !list.isEmpty()){
        		int subindex = 0;
        		if(position >= 0 && position < list.size()){
        			subindex = position;
        		}
        		Integer id = (Integer)list.get(subindex);
    			itemId = (int)(id != null ? id : 0);
        	}
    	}
    	return itemId;
	}

	/**
	 * Never returns null: a key with no list gets a fresh empty list that is not stored, so
	 * anything added to it does not reach the cache.
	 */
	public static ArrayList getListByKey(int key){
		ArrayList list=(ArrayList)itemListByKey.get(key);
		return list==null?new ArrayList():list;
	}


	/**
	 * Raises the usage counter of the entry for this player, pet and type by one, and ignores a
	 * missing entry. findItemEntry may first zero a stale counter, so on a new day the result
	 * starts at 1.
	 */
	public static void addItemCount(int playerId, int petId, int itemType){
		PetUsage pet=findItemEntry(playerId, petId, 0, itemType);
		if(pet!=null){
			pet.countUsed++;
	        // Only types 100 through 123 mark the cache as changed.
	        if (itemType >= 100 && itemType <= 123) {
	        	changedFlag = true;
	        }
		}
    }
    
    /**
     * Types 109, 111 and 112 add limit to the counter, so countUsed 2 with limit 5 becomes 7.
     * Every other type adds one, as addItemCount does.
     */
    public static void addItemCountWithType(int playerId, int petId, int limit, int type){
    	PetUsage pet = GameDataCache.findItemEntry(playerId, petId, limit, type);
		if(pet != null){
			switch(type){
				case 111:
				case 109:
				case 112:
					pet.countUsed = pet.countUsed + limit;
					break;
				default:
					pet.countUsed++;
					break;
			}
			if (type >= 100 && type <= 123) {
	        	changedFlag = true;
	        }			
		}
    }

	/**
	 * The key packs itemId above the low 16 bits and talentLevel in them, the same packing
	 * getHeroTemplate uses; itemId 3 with talentLevel 2 gives 196610.
	 */
	public static void putKeyedEntry(int itemId, int talentLevel, HeroTemplate item){
		if(GameDataCache.skillMap!=null&&item!=null)
			skillMap.put(itemId<<16|talentLevel,item);
	}

	/**
	 * An existing heroId is left untouched, name included. New entries get the current time as
	 * lastUpdate, which keeps them through refreshUserEntries.
	 */
	public static void addUserEntry(int heroId, String name){
		if(GameDataCache.userMap.containsKey(heroId)){
		}else{
			Hero user=new Hero();
			user.heroId=heroId;
			user.name=name;
			user.lastUpdate=System.currentTimeMillis();
			GameDataCache.userMap.put(heroId, user);
		}
	}

	public static void putTableList(int index, ArrayList list){
    	if(valueTable != null){
			valueTable.put(index, list);
		}
	}
	/**
	 * Keeps each keyed list ordered newest first, with a null mail ignored.
	 */
	public static void addToList(int key,MailData data){
		if(data==null)
		{
			return;
		}
		ArrayList list=(ArrayList)itemListByKey.get(key);
		if(list==null)
		{
			list=new ArrayList();
			itemListByKey.put(key, list);
		}
		//因为往缓存的列表里面添加数据,而且最新数据插到前面,所以此处需要删除相同邮件id的邮件,保证没有重复的邮件
        removeListEntryById(list,data.mailId);
		list.add(0, data);
	}
    /**
     * Stops at the first entry whose mailId matches and removes that object from the list. Nothing
     * happens when no entry matches or the list is null or empty.
     */
    public static void removeListEntryById(ArrayList list,int id ){
    	if(list==null || list.size()==0)
    		return;
    	boolean findFlag=false;
    	MailData data=null;
    	for(int i=0;i<list.size();i++)
    	{
    		data=(MailData)list.get(i);
    		if(data!=null && data.mailId==id)
    		{
    			findFlag=true;
    			break;
    		}
    	}
    	if(findFlag)
    	{
    		list.remove(data);
    	}



    }
    /**
     * The key is id shifted left 8 bits, OR level, so id 5 at level 3 is stored under 1283;
     * getItemInfo rebuilds this key for reads.
     */
    public static void putItemInfo(ItemInfo info){
		int itemKey=(info.id<<8)|info.level;
		itemInfoMap.put(itemKey, info);
	}

    public static void putUserEntry(Hero user){
		if (user != null) {
			userMap.put(user.heroId, user);
		}
	}

    /**
     * Stored under makeKey(id, level), the key getSkillByKey rebuilds.
     */
    public static void putSkill(Skill skill){
		Integer key=makeKey(skill.id, skill.level);
		skillByKeyMap.put(key, skill);
	}
	public static void putItemData(ItemData item) {
		if (item != null && itemDataMap != null) {
			itemDataMap.put(item.id, item);
		}
	}

	/**
	 * Groups usage entries by playerId and replaces the entry findItemEntry returns for the same
	 * player, pet and type. Putting an entry again therefore swaps the old counter for the new one
	 * instead of adding a second.
	 */
	public static void putItemEntry(PetUsage pet){
    	if(pet!=null){
    		ArrayList petList = (ArrayList)itemsByType.get(pet.playerId);
    		if(petList == null){
    			petList = new ArrayList();
    			itemsByType.put(pet.playerId, petList);
    		}
    		//删除相同类型
    		PetUsage oldPet = findItemEntry(pet.playerId, pet.petId, pet.state, pet.type);
    		if(oldPet!=null){
    			petList.remove(oldPet);
    		}
    		petList.add(pet);
		}
	}
    public static void addItemRef(ItemRef ref)
	{
		// contains compares with equals, so a ref equal to one already listed is skipped and the
		// list keeps the order of first insertion.
		if (ref != null && !itemRefList.contains(ref)) {
			GameDataCache.itemRefList.add(ref);
		}
	}

	/**
	 * Translates a count code into a valueTable index and reads position itemType there; for
	 * example, code 7 reads table 3. Codes 11, 12 and 17 to 19, codes below 1 and codes above 22
	 * return 0.
	 */
	public static int getMappedValue(int itemCount, int itemType) {
		switch (itemCount) {
		case 1:
			return getTableValue(10, itemType);
		case 2:
			return getTableValue(7, itemType);
		case 3:
			return getTableValue(8, itemType);
		case 4:
			return getTableValue(9, itemType);
		case 5:
			return getTableValue(11, itemType);
		case 6:
			return getTableValue(12, itemType);
		case 7:
			return getTableValue(3, itemType);
		case 8:
			return getTableValue(18, itemType);
		case 9:
			return getTableValue(4, itemType);
		case 10:
			return getTableValue(6, itemType);
		case 13:
			return getTableValue(13, itemType);
		case 14:
			return getTableValue(15, itemType);
		case 15:
			return getTableValue(16, itemType);
		case 16:
			return getTableValue(17, itemType);
		case 20:
			return getTableValue(19, itemType);
		case 21:
			return getTableValue(20, itemType);
		case 22:
			return getTableValue(21, itemType);
		}
		return 0;
	}

	/**
	 * Goes through findItemEntry, so reading the count can also reset a stale counter to 0.
	 */
	public static int getItemCount(int playerId,int petId,int type){
		PetUsage pet=findItemEntry(playerId, petId, 0, type);
		return pet != null ? pet.countUsed : 0;
	}

	/**
	 * Scans only the list filed under playerId and returns the first entry with the same petId and
	 * type, or null.
	 */
	public static PetUsage findItemEntry(int playerId, int petId, int countUsable, int itemType){
    	ArrayList pets = (ArrayList)itemsByType.get(playerId);
    	if(pets!=null){
    		for (int i = 0; i < pets.size(); i ++) {
    			PetUsage pet = (PetUsage)pets.get(i);
    			if (pet != null
    					&& pet.playerId == playerId
    					&& pet.petId == petId
    					&& pet.type == itemType) {
    				//跨日清零
    				if(GameUtils.isBeforeToday(pet.expireTime)){
    					pet.countUsed = 0;
    					pet.expireTime = System.currentTimeMillis();
    				}
    				return pet;
    			}
    		}			
    	}
    	return null;
	}
	/**
	 * An index past the end gives null.
	 */
	public static ItemRef getItemRef(int index){
		return index < GameDataCache.itemRefList.size()
			? (ItemRef)GameDataCache.itemRefList.get(index) : null;
	}
	/**
	 * Rebuilds userMap with only the non-null entries whose lastUpdate is positive. The survivors
	 * are collected before clear(), because clearing the map while iterating its values view would
	 * break the iteration.
	 */
	public static void refreshUserEntries(){
		ArrayList validUsers = new ArrayList();
		Collection values = userMap.values();
		for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			Hero temp = (Hero) iterator.next();
			if (temp != null && temp.lastUpdate > 0) {
				validUsers.add(temp);
			}
		}
		GameDataCache.userMap.clear();
		for (int i = 0; i < validUsers.size(); i ++) {
			GameDataCache.putUserEntry((Hero)validUsers.get(i));
		}
	}
	/**
	 * Unlike addUserEntry, this overwrites any existing entry for heroId and leaves lastUpdate
	 * unset.
	 */
	public static void putUserEntryNew(int heroId, String name){
		Hero user = new Hero();
		user.heroId = heroId;
		user.name = name;
		GameDataCache.userMap.put(heroId, user);
	}
	public static void putPageList(int page, ArrayList list){
		if(list != null){
			GameDataCache.pageMap.put(page, list);
		}
	}
	/**
	 * Returns a new list, so callers can change it without touching userMap. Its order follows
	 * HashMap iteration.
	 */
	public static ArrayList listAllUserEntries(){
		ArrayList userList = new ArrayList();
		Collection heroes = userMap.values();
		for (Iterator iterator = heroes.iterator(); iterator.hasNext();) {
			Hero temp = (Hero) iterator.next();
			if(temp != null){
				userList.add(temp);
			}
		}
		return userList;
	}
	/**
	 * Reads the key putKeyedEntry writes.
	 */
	public static HeroTemplate getHeroTemplate(int index, int talentLevel){
		if(GameDataCache.skillMap != null){
			return (HeroTemplate)skillMap.get(Integer.valueOf(index<<16|talentLevel));
		}
		return null;
	}

	public static void removeUserEntry(int index){
		GameDataCache.userMap.remove(Integer.valueOf(index));
	}

	/**
	 * Appends to the group list for key, creating it on first use. Keys of 0 or below and null or
	 * empty lists are ignored, and repeated calls append rather than replace.
	 */
	public static void addUpgradeItems(int key,ArrayList list){
		if(key>0 && list!=null && list.size()!=0)
		{
			ArrayList gList=(ArrayList)upgradeGroupMap.get(key);
			if(gList==null)
			{
				gList=new ArrayList();
				upgradeGroupMap.put(key, gList);
			}
			gList.addAll(list);
		}
	}
	
	/**
	 * Leaves countMap, idList, skillByKeyMap, listY, currentBonus, changedFlag, lastTime, the
	 * point counters and the slot and index bounds untouched.
	 */
	public static void clearAll()
	{
		formationMap.clear();
		battleStageMap.clear();
		listGroupMap.clear();
		battleUnitMap.clear();
		itemDataMap.clear();
		GameDataCache.upgradeGroupMap.clear();
		GameDataCache.skillGroupMap.clear();
		GameDataCache.levelMap.clear();
		GameDataCache.pageMap.clear();
		itemInfoMap.clear();
		skillMap.clear();
		GameDataCache.userMap.clear();
		GameDataCache.valueTable.clear();
		GameDataCache.itemsByType.clear();
		GameDataCache.itemRefList.clear();
		GameDataCache.itemListByKey.clear();
		GameDataCache.slotList.clear();
		GameDataCache.dailyRewardList.clear();
		GameDataCache.cachedList.clear();
		GameDataCache.clearMemberMap();
		GameDataCache.counter=0;
		currentIdListGroup=null;
		currentIntPair=null;
	}
	
	public static void putCount(int key,int value) {
		 if (countMap != null) {
			 countMap.put(key, value);
		 }
	}

	public static void addSkillItems(int key, ArrayList list) {
		if(key>0 && list!=null && list.size()!=0)
		{
			ArrayList gList=(ArrayList)skillGroupMap.get(key);
			if(gList==null)
			{
				gList=new ArrayList();
				skillGroupMap.put(key, gList);
			}
			gList.addAll(list);
		}
	}
	/**
	 * Boxes id, so idList is matched by Integer equality.
	 */
	public static boolean containsId(int id){
		return idList==null?false:idList.contains(id);
	}
	/**
	 * Each inner list is emptied before the map is cleared, so a caller still holding a list from
	 * getMemberList sees it empty too.
	 */
	public static void clearMemberMap(){
		Iterator iterator = memberMap.keySet().iterator();
		while(iterator.hasNext()){
			int memberId=((Integer)iterator.next()).intValue();
			ArrayList entries=(ArrayList)GameDataCache.memberMap.get(memberId);
			if(entries!=null){entries.clear();}
		}
		memberMap.clear();
	}
	/**
	 * Skips ids already present, so idList holds each id once.
	 */
	public static void addId(int id){
		if(idList!=null&&!containsId(id)){
			idList.add(id);
		}
	}
	public static void putLevel(int key,int value){
		GameDataCache.levelMap.put(key,value);
	}

	/**
	 * A missing key and a stored 0 both return 0; getLevel below behaves the same.
	 */
	public static int getCount(int itemTypeId){
		if(countMap==null)
			return 0;
		Integer result=(Integer)countMap.get(itemTypeId);
		return (result != null ? result : 0);
	}
	/**
	 * Returns the first ItemUpgrade in the group whose level equals k, or null.
	 */
	public static ItemUpgrade findUpgrade(int index, int k){
		ArrayList gList=(ArrayList)upgradeGroupMap.get(index);
		if(gList==null || gList.size()==0)
		{
			return null;
		}
		for(int i=0;i<gList.size();i++)
		{
			ItemUpgrade entry=(ItemUpgrade)gList.get(i);
			if(entry!=null && entry.level==k)
			{
				return entry;
			}
		}
		return null;
	}
	public static int getLevel(int itemTypeId){
		Integer result=(Integer)GameDataCache.levelMap.get(itemTypeId);
		return (result != null ? result : 0);
	}
	public static Skill findSkill(int index, int k){
		ArrayList gList=(ArrayList)skillGroupMap.get(index);
		if(gList==null || gList.size()==0)
		{
			return null;
		}
		for(int i=0;i<gList.size();i++)
		{
			Skill entry=(Skill)gList.get(i);
			if(entry!=null && entry.level==k)
			{
				return entry;
			}
		}
		return null;
	}
	public static Skill getSkillByKey(int index,int talentLevel){
		Integer key=makeKey(index, talentLevel);
		return (Skill)skillByKeyMap.get(key);
	}
	public static Formation2 getFormation(int key) {
		return (Formation2)formationMap.get(key);
	}

	public static ItemInfo getItemInfo(int index,int talentLevel){
		// Level 3 of id 5 reads key 1283, the key putItemInfo writes for that pair.
		int key=(index<<8)|(byte)talentLevel;
		return (ItemInfo)itemInfoMap.get(new Integer(key));
	}
	public static BattleStage getBattleStage(int key) {
		return (BattleStage)battleStageMap.get(key);
	}
	public static ArrayList getListGroup(int key) {
		return (ArrayList)listGroupMap.get(key);
	}
	/**
	 * Looks in the list filed under key for the first SkillEffect whose targetId equals value. The
	 * local idList shadows the static field of the same name.
	 */
	public static SkillEffect findSkillEffect(int key,int value){
		if(memberMap==null)
			return null;
		ArrayList idList=(ArrayList)memberMap.get(key);
        if(idList==null)
        	return null;
        for(int i=0;i<idList.size();i++)
        {
        	SkillEffect entry=(SkillEffect)idList.get(i);
        	if(entry!=null && entry.targetId==value)
        	{
        		return entry;
        	}
        }
		return null;
	}

	/**
	 * Puts j above the low 16 bits and the low 16 bits of i beneath it, so id 3 at level 2 maps to
	 * 131075.
	 */
	private static Integer makeKey(int i, int j){
		return new Integer(((j<<16) | (0xffff & i)));
	}
	public static BattleUnit getBattleUnit(int key) {
		return (BattleUnit)battleUnitMap.get(key);
	}

	public static ItemData getItemData(int id) {
		return (ItemData)itemDataMap.get(id);
	}

	/**
	 * Levels are stored in pages of 20. Index 45 reads page 3, level 5, while index 40 reads page
	 * 2, level 20 rather than page 3, level 0, and index 0 reads page 0, level 20.
	 */
	public static UpgradeRule findPageEntry(int index){
		if (pageMap==null)
			return null;
	    // 每页 20 个等级
	    int gListIndex=index/20;
	    if(index%20>0)
	    {
	    	gListIndex++;
	    }
	    int level=index%20;
	    if(level==0)
	    {
	    	level=20;
	    }
	    ArrayList gList=(ArrayList)pageMap.get(gListIndex);
	    if(gList==null )
	    	return null;
        for(int i=0;i<gList.size();i++)
        {
        	UpgradeRule entry=(UpgradeRule)gList.get(i);
        	if(entry!=null && entry.level==level)
        	{
        		return entry;
        	}
        }
		return null;
	}

	/**
	 * Unlike getListByKey, a missing key returns null here.
	 */
	public static ArrayList getMemberList(int key) {
		if(memberMap==null){return null;}
		return (ArrayList)memberMap.get(Integer.valueOf(key));
	}

	/**
	 * Linear scan that returns the first reward for dayCount, or null.
	 */
	public static DailyReward findDailyReward(int dayCount){
		DailyReward entry;
		for (int i = 0; i < dailyRewardList.size();i++) {
			entry=(DailyReward)dailyRewardList.get(i);
			if (entry!=null && entry.dayCount==dayCount) {
				return entry;
			}
		}
		return null;
	}
}
