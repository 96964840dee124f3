package unnamed;

import transportmanager.entity.CargoTeam;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.User;

/**
 * Класс для вычисления количества членов бригады и списка их имён
 */
public final class CargoTeamMembers {

  private final CargoTeam cargoTeam;

  public CargoTeamMembers(CargoTeam cargoTeam) {
    this.cargoTeam = cargoTeam;
  }

  /**
   * @return общее количество сотрудников
   */
  public final int getTotalMemberCount() {
    // Listed members plus the separately counted employers. For example, 2 members and
    // countEmployers 3 give 5.
    return cargoTeam.getListMembers().size() + getEmployerCount();
  }

  /**
   * @return количество сотрудников
   */
  public final int getEmployerCount() {
    // A missing count is treated as zero.
    if (cargoTeam.getCountEmployers() == null) {
      return 0;
    } else {
      return cargoTeam.getCountEmployers();
    }
  }

  /**
   * @return members names like {@code String}
   */
  public final String getMemberNames() {
    StringBuilder buff = new StringBuilder();
    int count = 1;
    for (MemberTeam tmk : cargoTeam.getListMembers()) {
      User user = tmk.getDoctor();
      buff.append(TransportUtil.formatShortNameOrEmpty(user));
      // Commas go only between names, never after the last one.
      if (count < cargoTeam.getListMembers().size()) {
        buff.append(", ");
      }
      count++;
    }
    return buff.toString();
  }

}
