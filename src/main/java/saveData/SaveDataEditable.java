/*
 * Exposes one shared SaveData instance, implicitly public static final, to implementers.
 */
package saveData;

public interface SaveDataEditable {
	
	SaveData saveData = new SaveData();
	
	
	
}
