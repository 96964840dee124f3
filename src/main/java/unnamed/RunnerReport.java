/*
 * Builds the printable run sheet for one trip in a preview dialog from the runner template.
 * fillReport sorts the trip's tasks by priority and writes five parallel column lists: row number,
 * person, cargo type, an HTML description and destination. Each description is built from the
 * task's patient, team or plain cargo record. Then it sets header fields for number, sending date,
 * driver, car and notes, and starts the dialog. The constructor only prepares the dialog, so
 * fillReport must be called to show anything.
 */
package unnamed;

import java.awt.Window;
import java.net.URL;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import ru.medsoftpro.report.PreviewManagerDialog;

import transportmanager.entity.Cargo;
import transportmanager.entity.CargoPatient;
import transportmanager.entity.CargoTeam;
import transportmanager.entity.MemberTeam;
import transportmanager.entity.Task;
import transportmanager.entity.Trip;
import transportmanager.entity.User;

public final class RunnerReport {

   private final PreviewManagerDialog reportDialog;
   private final Trip trip;

   public RunnerReport(Window parentDialog, Trip trip) {
      this.trip = trip;
      URL resource = getClass().getResource("/transportmanager/res/runner.udx");
      reportDialog = new PreviewManagerDialog(parentDialog, resource);
      reportDialog.setNormScale();
      reportDialog.getFrameTuning().setSize(900, 900);
      reportDialog.showBtnExportPdf(null);
      reportDialog.showBtnPrintParam();
   }

   /**
    * The five lists are kept at equal length by adding exactly one entry to each per task, so row
    * n of every column belongs to the same task.
    */
   public void fillReport() {
      reportDialog.clearDynamicFields();

      List<String> num = new ArrayList<String>();
      List<String> fio = new ArrayList<String>();
      List<String> cargoType = new ArrayList<String>();
      List<String> descrip = new ArrayList<String>();
      List<String> whereTo = new ArrayList<String>();

      int i = 1;
      {
         // Sorting reorders the trip's own task list in place, not a copy.
         Collections.sort(trip.getListTask(), new TaskComparator());
         for (Task t: trip.getListTask()) {
            num.add(Integer.toString(i));
            fio.add(TransportUtil.formatShortNameOrEmpty(t.getUser()));
            cargoType.add(CargoType.nameOf(t.getCargoType()));
            // If the task's matching cargo record is null, the description stays empty and only
            // the notes, if any, are added.
            String descriptionStr = "";
            if (CargoType.entityClassFor(t.getCargoType()) == CargoPatient.class) {
               if (t.getCargoPatient() != null) {
                  CargoPatient cp = t.getCargoPatient();
                  StringBuilder sb = new StringBuilder();
                  if (cp.getUrgently() != null && cp.getUrgently()) {
                     sb.append(" <b>Экстренно!!</b>");
                     sb.append(" ");
                  }
                  sb.append(TransportUtil.formatShortNameParts(cp.getSurname(), cp.getName(), cp.getPatronymic()));

                  // Age is counted from birth date to now. For example, 34 becomes "34 " followed
                  // by the year word that yearWord picks for 34.
                  int years = TransportUtil.yearsBetween(cp.getDateBirth(), new Date());
                  sb.append(", ").append(years).append(" ").append(TransportUtil.yearWord(years));

                  // position: 0 - lying, 1 - sitting
                  if (cp.getPosition() != null) {
                     if (cp.getPosition() == 0) {
                        sb.append(", ");
                        sb.append("лежа");
                     } else
                     if (cp.getPosition() == 1) {
                        sb.append(", ");
                        sb.append("сидя");
                     }
                  }
                  // An empty escort list is stated explicitly; otherwise only the number of
                  // escorts is shown.
                  if (cp.getListEscort().isEmpty()) {
                     sb.append(", без сопровождения");
                  } else {
                     sb.append(", сопровождение ")
                        .append(cp.getListEscort().size())
                        .append(" чел.");
                  }
                  descriptionStr = sb.toString();
               }
            } else if (CargoType.entityClassFor(t.getCargoType()) == CargoTeam.class) {
               if (t.getCargoTeam() != null) {
                  CargoTeam ct = t.getCargoTeam();
                  StringBuilder sb = new StringBuilder();
                  sb.append(ct.getTarget());
                  sb.append(". ");
                  // With two or more members only a count is shown, such as "Количество: 3" plus
                  // the matching employee word. With one member that member's doctor is named, and
                  // with none the text says unknown.
                  if (ct.getListMembers().size() > 1) {
                     sb.append("Количество: ");
                     sb.append(ct.getListMembers().size())
                        .append(" ")
                        .append(TransportUtil.employeeWord(ct.getListMembers().size()));
                  } else {
                     sb.append("Сотр.: ");
                     if (ct.getListMembers().isEmpty()) {
                        sb.append("неизвестный");
                     } else {
                        MemberTeam mt = ct.getListMembers().get(0);
                        User u = mt.getDoctor();
                        sb.append(TransportUtil.formatShortNameParts(u.getSurname(), u.getName(), u.getPatronymic()));
                     }
                  }
                  descriptionStr = sb.toString();
               }
            } else if (CargoType.entityClassFor(t.getCargoType()) == Cargo.class) {
               if (t.getCargo() != null) {
                  Cargo c = t.getCargo();
                  StringBuilder sb = new StringBuilder();
                  sb.append(c.getName());
                  sb.append(". ");
                  sb.append(c.getTarget());
                  // Codes 500 and 600 put a pickup label before the place, and 700 and 800 a
                  // delivery label; any other code appends the place straight after the target.
                  if (c.getTask().getCargoType() == 500 || c.getTask().getCargoType() == 600) {
                     sb.append(". Откуда забрать: ");
                  } else if (c.getTask().getCargoType() == 700 || c.getTask().getCargoType() == 800) {
                     sb.append(". Куда доставить: ");
                  }
                  sb.append(c.getCargoPlace());
                  descriptionStr = sb.toString();
               }
            }

            if (t.getNotes() != null && !t.getNotes().isEmpty()) {
               descriptionStr += "<br/><b>N.B.</b> " + t.getNotes();
            }

            // The html wrapper lets the dialog render the bold tags and the line break before the
            // notes.
            descrip.add("<html>" + descriptionStr + "</html>");
            whereTo.add(t.getDestination());
            i++;
         }
      }

      // The keys name the template's column fields in the same order as the lists were built.
      reportDialog.setTextList("1_1", num);
      reportDialog.setTextList("1_2", fio);
      reportDialog.setTextList("1_3", cargoType);
      reportDialog.setTextList("1_4", descrip);
      reportDialog.setTextList("1_5", whereTo);

      // Number and sending date are set only when present, so missing values leave those fields as
      // cleared.
      Integer nomer = trip.getNumber();
      if (nomer != null) {
         reportDialog.setText("NUMBER", Integer.toString(nomer));
      }
      Date dateSend = trip.getDateSending();
      if (dateSend != null) {
         reportDialog.setText("DATE_SENDING", DateFormat.getDateInstance(DateFormat.MEDIUM).format(dateSend));
      }
      // Driver and car fall back to an empty string when the trip has none.
      DatabaseQueries.setPreviewField(reportDialog, "DRIVER",
         trip.getDriver() == null ? "" :
            TransportUtil.joinFullName(trip.getDriver().getSurname(), trip.getDriver().getName(), trip.getDriver().getPatronymic()));
      DatabaseQueries.setPreviewField(reportDialog, "CAR",
         trip.getCar() == null ? "" : trip.getCar().getCarModel() + ", " + trip.getCar().getCarNumber());

      // The notes heading and text are written only for non-empty notes.
      if (trip.getNotesBeforeSending() != null && !trip.getNotesBeforeSending().isEmpty()) {
         DatabaseQueries.setPreviewField(reportDialog, "NOTE_TITLE", "Заметки");
         DatabaseQueries.setPreviewField(reportDialog, "NOTES", trip.getNotesBeforeSending());
      }

      // Start is called only after every field has been filled.
      reportDialog.start();
   }

   /**
    * Orders tasks by ascending priority using the priority's own compareTo, so every task is
    * expected to have a non-null priority.
    */
   final class TaskComparator implements Comparator {
      @Override
      public int compare(Object o1, Object o2) {
         Task task1 = (Task)o1;
         Task task2 = (Task)o2;
         return task1.getPriority().compareTo(task2.getPriority());
      }
   }

}
