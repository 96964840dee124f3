/*
 * Maps a row of the MKB table to an entity with a generated id, a diagnosis code (kd) and the
 * diagnosis text, and gives the code and text to the TableRow base as display columns 0 and 1. Two
 * instances are equal, and hash alike, when their codes match, whatever their ids or text.
 */
package MKB;

import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import ru.medsoftpro.util.table.TableRow;

@Entity
@Table(name = "MKB")
public class Disease extends TableRow {

	@Id
	@GeneratedValue(strategy = GenerationType.TABLE)
	@Column(name = "ID")
	private Integer id;
	@Column(name = "KOD_DIAGNOSIS")
	private String kd;
	@Column(name = "DIAGNOSIS")
	private String diagnosis;

	public String getDiagnosis() {
		return diagnosis;
	}

	@Override
	public Integer getId() {
		return id;
	}

	public String getKd() {
		return kd;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setKd(String kd) {
		this.kd = kd;
	}

	/**
	 * Index 0 yields the code and 1 the text; any other index yields an empty string rather than
	 * null.
	 */
	public Object getColumnValue(int i) {
		switch (i) {
		case 0:
			return getKd();
		case 1:
			return getDiagnosis();
		default:
			return "";
		}
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof Disease)){
			return false;
		}
		final Disease o = (Disease) obj;
		return o.getKd().equals(getKd());
	}

	/**
	 * Hashes the code alone, so diseases that are equal by code hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(getKd());
	}
}
