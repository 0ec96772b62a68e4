/*
 * Holds one action ability's display name and reading; ordering uses the reading and toString the
 * name.
 */
package peltelio;

// actionアビリティデータ
public class AAbilityData implements Comparable<AAbilityData>{
	String name;//名前
	String yomi;//よみ
	public AAbilityData(String name,String yomi){
		this.name=name;
		this.yomi=yomi;
	}
	@Override
	public int compareTo(AAbilityData o) {
		return this.yomi.compareTo(o.yomi);
	}
	public String toString(){
		return name;
	}
}
