/*
 * Shows report rows in a sortable, single-selection table placed at 980x510 in an absolute layout.
 * The ReportTable passed to the constructor supplies the column titles, widths, centred columns
 * and row query. reload(Date, Date) asks it for rows in a date range and hands them to the
 * PanelWithTable. A renderer draws each cell with its own label and applies row colours to
 * selected rows.
 */
package unnamed;

import java.awt.Component;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

import ru.medsoftpro.util.table.PanelWithTable;

public final class ReportTablePanel extends JPanel
{
    private final ReportTable tableManager;
    private PanelWithTable table;
    
    public ReportTablePanel( final ReportTable tableManager )
    {
        table = new PanelWithTable();
        setLayout( new AbsoluteLayout() );
        add( table, new AbsoluteConstraints( 0, 0, 980, 510 ) );
        
        this.tableManager = tableManager;
        
        this.table.createTableModel( this.tableManager.titles, this.tableManager.widths );
        this.table.useDefaultSorter();
        this.table.getTable().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        this.table.getTable().setRowHeight( 28 );
        this.table.getTable().setDefaultRenderer( Object.class, new SelectionCellRenderer() );
        // The cast requires the header's default renderer to be a DefaultTableCellRenderer; any
        // other type throws ClassCastException.
        final DefaultTableCellRenderer headerRenderer = (DefaultTableCellRenderer) this.table.getTable().getTableHeader().getDefaultRenderer();
        headerRenderer.setHorizontalAlignment( JLabel.CENTER );
    }
    
    public final void reload( final Date dateBegin, final Date dateEnd )
    {
        // Each call runs the query again, so nothing is cached between reloads.
        this.table.updateTable( this.tableManager.queryRows( dateBegin, dateEnd ) );
    }
    
    /** Класс, отвечающий за отрисовку ячеек таблицы. */
    final class SelectionCellRenderer implements TableCellRenderer
    {
        @Override
        public final Component getTableCellRendererComponent( final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column )
        {
            // The column index checked below is the view index that JTable passes, so moving
            // columns changes which ones are centred.
            final JLabel label = new JLabel();
            label.setFont( new java.awt.Font( "Tahoma", 0, 12 ) );
            label.setVerticalAlignment( SwingConstants.CENTER );
            label.setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
            
            if( tableManager.centredColumns.contains( column ) )
            {
                label.setHorizontalAlignment( SwingConstants.CENTER );
            }

            // Every cell value must be non-null, since toString is called on it directly.
            label.setText( value.toString() );
            
            if( isSelected )
            {
                // Only selected rows are recoloured here, and unselected rows keep the label
                // defaults.
                RowColorStyles.applyRowColors( label, 115 );
            }
            
            return label;
        }
    }
}
