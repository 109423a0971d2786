/*
 * Country entry whose equality and hash come from id alone.
 */
package cn.com.zalvidor.android.leziyou.wuzhen.domain;

/**
 * 城市列表中的国家，按 id 判等（isNew 不参与）。
 */
public class Country {
	private Long id;
	private String name;
	private Integer isNew;

	public void setId(Long id) { this.id = id; }
	public void setName(String name) { this.name = name; }
	public void setIsNew(Integer isNew) { this.isNew = isNew; }

	@Override
	public boolean equals(Object o) {
		// String.valueOf turns a null id into "null", so two Countries with null ids are equal
		// instead of throwing.
		return o instanceof Country && String.valueOf(id).equals(String.valueOf(((Country) o).id));
	}

	@Override
	public int hashCode() {
		return String.valueOf(id).hashCode();
	}
}
