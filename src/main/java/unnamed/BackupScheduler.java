package unnamed;

import ru.medsoftpro.util.InterformListener;

/**
 * Состояние планировщика резервного копирования БД: флаг работы, поток и
 * слушатель, вызываемый по таймеру.
 */
public final class BackupScheduler {

    /**
     * SchedulerTask reads this flag. Clearing it stops the loop after the current sleep.
     */
    public boolean running;
    /**
     * Static, so it is shared by all schedulers. 111 makes SchedulerTask count in seconds, and any
     * other value means hours.
     */
    public static int timeUnitCode = 100;
    public Thread thread = null;
    final InterformListener listener;

    /**
     * Создать объект с поддержкой расписания.
     *
     * @param listener <code>InteformListener</code> от вызывающей формы
     */
    public BackupScheduler(InterformListener listener) {
        this.listener = listener;
        running = false;
    }
}
