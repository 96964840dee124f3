package unnamed;

/**
 * Цикл планировщика: пока планировщик работает, через заданный интервал (в
 * часах, либо в секундах при timeUnitCode == 111) вызывает его слушатель.
 */
public final class SchedulerTask implements Runnable {

    private int delay;
    private BackupScheduler owner;

    /**
     * The second argument is stored as the sleep interval, counted in hours or seconds according
     * to timeUnitCode.
     */
    public SchedulerTask(BackupScheduler s, int delay) {
        owner = s;
        this.delay = delay;
    }

    @Override
    public final void run() {
        while (owner.running) {
            try {
                if (BackupScheduler.timeUnitCode == 111) {
                    Thread.sleep(delay * 1000);
                } else {
                    // This is int arithmetic, so delay must stay ≤ 596 hours: 597 × 3 600 000 = 2
                    // 149 200 000, which exceeds 2 147 483 647.
                    Thread.sleep(delay * 3600 * 1000);
                }
            } catch (InterruptedException e) {
                // An interrupt does not end the loop. Only the running flag does.
                e.printStackTrace();
            }
            // The flag is checked again after the sleep, so clearing it during the wait skips the
            // next backup.
            if (!owner.running) {
                break;
            }
            owner.listener.action(null);
        }
    }
}
