/*
 * Collects the details for importing a file as a repository resource under the node passed in, and
 * sends them to the server. The constructor stores the server URL, node, permission flag and
 * resource URI, then initialize lays out fixed-position fields and seeds the archive settings from
 * the node. When permissions are requested, initialize also builds user and role permission panels
 * from server lookups. The hosting code then calls doImport, which turns the current field values
 * into a Properties request and saves it through JRClient; errors are shown in a message box
 * rather than thrown.
 */
package jet.client.api.misc;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeProp;

public class RemoteImportPathPanel extends JPanel
{
    JPanel propertiesPanel = new JPanel();
    JPanel archivePanel = new JPanel();
    JPanel permissionPanel = new JPanel();

    JLabel importToLabel = new JLabel("Import remote resource to:");
    JLabel pathLabel = new JLabel();

    JLabel resourceNameLabel = new JLabel("Resource name:");
    JLabel fileNameLabel = new JLabel("File name:");
    JLabel descriptionLabel = new JLabel("Description:");
    JLabel resourceTypeLabel = new JLabel("Resource type:");

    JTextField resourceNameField = new JTextField("");
    JTextField filePathField = new JTextField("");
    JTextField descriptionField = new JTextField("");
    JLabel zippedFileLabel = new JLabel("Zipped File");
    JLabel zipNoteLabel = new JLabel("(Only .zip, .jar, .gzip, .gz, " +
        ".tar.gz, .tar, .tgz can be unzipped by server.)");
    JCheckBox archivePolicyCheckBox = new JCheckBox("Archive policy");
    ButtonGroup versionGroup = new ButtonGroup();
    JRadioButton newVersionRadio = new JRadioButton(
        "Archive as a new version", true);
    JLabel maxVersionLabel = new JLabel("Max version amount:");
    JRadioButton replaceVersionRadio = new JRadioButton(
        "Replace an old version");
    JTextField maxVersionField = new JTextField("");
    JCheckBox importRelevantCheckBox = new JCheckBox(
        "Import relevant resource");
    JButton browseButton = new JButton("Browse...");

    /**
     * Built in initialize only when withPermissions is set and a user name is available; either
     * may stay null otherwise, or if a server lookup fails.
     */
    PermissionPanel userPermissionPanel = null;
    PermissionPanel rolePermissionPanel = null;
    JCheckBox permissionsCheckBox = new JCheckBox("Enable users permissions");
    JLabel permissionHintLabel = new JLabel("Please select a user " +
        "or a role, and then specify permissions for them.");

    /**
     * Passed through to the JRClient calls, together with serverUrl, by initialize and doImport.
     */
    Frame parent = null;
    String serverUrl = null;
    NodeProp node = null;
    /**
     * Fixed at construction; decides both whether the permission section is built and whether
     * doImport sends permission properties.
     */
    boolean withPermissions = false;
    String resourceUri = null;

    public RemoteImportPathPanel(Frame parent, String server,
        NodeProp n, boolean perm, String resourceUri)
    {
        this.parent = parent;
        this.serverUrl = server;
        this.node = n;
        this.withPermissions = perm;
        this.resourceUri = resourceUri;
        initialize();
    }

    private void initialize()
    {
        // Null layout: every component is placed by the absolute setBounds calls below, so moving
        // one means editing its coordinates by hand.
        this.setLayout(null);

        this.versionGroup.add(newVersionRadio);
        this.versionGroup.add(replaceVersionRadio);

        // The properties box spans y 10 to 60 and the archive box starts at 60, so the two stack
        // without overlap; the optional permission box starts at 280.
        this.propertiesPanel.setBounds(0, 10, 480, 50);
        this.propertiesPanel.setLayout(null);
        this.archivePanel.setBounds(0, 60, 480, 210);
        this.archivePanel.setLayout(null);
        this.propertiesPanel.setBorder(new TitledBorder("Properties"));
        this.add(this.propertiesPanel);
        this.add(this.archivePanel);
        importToLabel.setBounds(10, 20, 130, 20);
        pathLabel.setBounds(150, 20, 260, 20);
        // The node name shown here is the same value doImport sends as jrs.path.
        pathLabel.setText(node.getName());

        resourceNameLabel.setBounds(15, 10, 86, 20);
        fileNameLabel.setBounds(15, 40, 96, 20);
        descriptionLabel.setBounds(15, 70, 66, 20);
        resourceTypeLabel.setBounds(15, 100, 86, 20);
        resourceNameField.setBounds(116, 10, 186, 20);
        filePathField.setBounds(116, 40, 186, 20);
        browseButton.setBounds(305, 40, 90, 20);
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                browseFile();
            }
        });
        descriptionField.setBounds(116, 70, 186, 20);
        zippedFileLabel.setBounds(116, 100, 360, 20);
        zipNoteLabel.setBounds(116, 110, 360, 20);
        archivePolicyCheckBox.setBounds(20, 140, 120, 20);
        // The selection is seeded before the item listener below is added, so the listener does
        // not fire for it; the enable state is therefore set by hand further down.
        archivePolicyCheckBox.setSelected(node.getArcPolicy());
        archivePolicyCheckBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if(archivePolicyCheckBox.isSelected())
                {
                    newVersionRadio.setEnabled(true);
                    replaceVersionRadio.setEnabled(true);
                    maxVersionField.setEnabled(true);
                }
                else
                {
                    newVersionRadio.setEnabled(false);
                    replaceVersionRadio.setEnabled(false);
                    maxVersionField.setEnabled(false);
                }
            }
        });
        newVersionRadio.setBounds(30, 165, 170, 20);
        // Selecting this radio in the group clears newVersionRadio when the node asks to replace
        // old versions; newVersionRadio's listener is only added afterwards, so it does not react
        // to this.
        replaceVersionRadio.setSelected(node.getRepOldVer());
        // Max version only applies when new versions are archived, so the field is enabled only
        // while this radio is selected; the deselect event fires when the other radio in the group
        // is chosen.
        newVersionRadio.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                if(newVersionRadio.isSelected())
                    maxVersionField.setEnabled(true);
                else
                    maxVersionField.setEnabled(false);
            }
        });
        maxVersionLabel.setBounds(200, 165, 120, 20);
        maxVersionField.setBounds(320, 165, 50, 20);
        // Shows the node's current limit as text; doImport later sends whatever is typed here
        // without parsing it.
        maxVersionField.setText(String.valueOf(node.getMaxVerAmount()));
        replaceVersionRadio.setBounds(30, 190, 150, 20);

        // Brings the three archive controls in line with the seeded check box, mirroring the
        // listener above, because no item event fired during seeding.
        if(archivePolicyCheckBox.isSelected())
        {
            newVersionRadio.setEnabled(true);
            replaceVersionRadio.setEnabled(true);
            maxVersionField.setEnabled(true);
        }
        else
        {
            newVersionRadio.setEnabled(false);
            replaceVersionRadio.setEnabled(false);
            maxVersionField.setEnabled(false);
        }

        this.propertiesPanel.add(importToLabel);
        this.propertiesPanel.add(pathLabel);
        this.archivePanel.add(resourceNameLabel);
        this.archivePanel.add(fileNameLabel);
        this.archivePanel.add(descriptionLabel);
        this.archivePanel.add(resourceTypeLabel);
        this.archivePanel.add(resourceNameField);
        this.archivePanel.add(filePathField);
        this.archivePanel.add(browseButton);
        this.archivePanel.add(descriptionField);
        this.archivePanel.add(zippedFileLabel);
        this.archivePanel.add(zipNoteLabel);
        this.archivePanel.add(archivePolicyCheckBox);
        this.archivePanel.add(replaceVersionRadio);
        this.archivePanel.add(newVersionRadio);
        this.archivePanel.add(maxVersionLabel);
        this.archivePanel.add(maxVersionField);

        if(withPermissions)
        {
            permissionPanel.setBounds(0, 280, 480, 190);
            this.add(permissionPanel);
            permissionPanel.setLayout(null);

            String myUser = JRClient.getUser();
            // Without a non-empty current user there is nothing to look up, so the permission
            // panels stay null and the check box is disabled further down.
            if(myUser != null && myUser.length() > 0)
            {
                try
                {
                    // Each panel is filled from a server lookup of the users or roles related to
                    // the current user; if the first lookup throws, the second is never made.
                    userPermissionPanel = new PermissionPanel("jrs.user",
                        JRClient.getReferUsers(parent, serverUrl,
                        myUser), resourceUri, false);
                    rolePermissionPanel = new PermissionPanel("jrs.role",
                        JRClient.getReferRoles(parent, serverUrl,
                        myUser), resourceUri, false);
                }
                catch(Exception e)
                {
                    // The failure is logged and reported, and setup carries on with whichever
                    // panels were built.
                    JDebug.WARNING(e);
                    JOptionPane.showMessageDialog(this, e, "Error",
                        JOptionPane.ERROR_MESSAGE);
                }
            }

            permissionsCheckBox.setBounds(20, 5, 150, 20);
            // This listener dereferences both panels; when either is null the check box is
            // disabled below, so the user cannot toggle it.
            permissionsCheckBox.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    if(permissionsCheckBox.isSelected())
                    {
                        userPermissionPanel.setEnabled(true);
                        rolePermissionPanel.setEnabled(true);
                    }
                    else
                    {
                        userPermissionPanel.setEnabled(false);
                        rolePermissionPanel.setEnabled(false);
                    }
                }
            });
            permissionHintLabel.setBounds(20, 25, 480, 20);
            // Both panels must exist for the section to work; if one is missing, the whole
            // permission choice is turned off rather than shown half built.
            if(userPermissionPanel != null && rolePermissionPanel != null)
            {
                userPermissionPanel.setBounds(20, 50, 480, 50);
                rolePermissionPanel.setBounds(20, 110, 480, 50);
                // The panels start disabled to match the initially unchecked box.
                userPermissionPanel.setEnabled(false);
                rolePermissionPanel.setEnabled(false);
            }
            else
                permissionsCheckBox.setEnabled(false);

            permissionPanel.add(permissionsCheckBox);
            permissionPanel.add(permissionHintLabel);
            if(userPermissionPanel != null && rolePermissionPanel != null)
            {
                permissionPanel.add(userPermissionPanel);
                permissionPanel.add(rolePermissionPanel);
            }
        }
    }

    /**
     * Fills the file field from a file chooser; cancelling or closing the chooser clears the field
     * instead of keeping the earlier path.
     */
    private void browseFile()
    {
        JFileChooser fc = new JFileChooser();

        if(fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File f = fc.getSelectedFile();
            filePathField.setText(f.getPath());
        }
        else
            filePathField.setText("");
    }

    /**
     * Reads every field at call time, so it must run once the user has finished editing; nothing
     * is checked before sending, and empty fields go out as empty strings.
     */
    public void doImport()
    {
        Properties prop = new Properties();
        prop.put("proptype", "jrs.import_resource");
        prop.put("jrs.node_name", resourceNameField.getText());
        prop.put("jrs.node_real_path", filePathField.getText());
        prop.put("jrs.node_desc", descriptionField.getText());
        prop.put("jrs.path", node.getName());

        // With the archive policy on, replace mode sends archive_new_version and need_maxversion
        // false with no maxversion. New-version mode sends both true plus the typed maxversion.
        if(archivePolicyCheckBox.isSelected())
        {
            prop.put("jrs.enable_archive_policy", String.valueOf(true));
            if(replaceVersionRadio.isSelected())
            {
                prop.put("jrs.archive_new_version", String.valueOf(false));
                prop.put("jrs.need_maxversion", String.valueOf(false));
            }
            else
            {
                prop.put("jrs.archive_new_version", String.valueOf(true));
                prop.put("jrs.need_maxversion", String.valueOf(true));
                // String.valueOf of a String leaves the typed text unchanged, so an entry such as
                // 5 is sent as "5" and any other text is sent as typed.
                prop.put("jrs.maxversion", String.valueOf(
                    maxVersionField.getText()));
            }
        }
        else
            prop.put("jrs.enable_archive_policy", String.valueOf(false));

        // Permission keys are sent only when the section exists; with the box checked, each panel
        // is handed the same Properties to add its entries before the save.
        if(withPermissions)
        {
            if(permissionsCheckBox.isSelected())
            {
                prop.put("jrs.define_permission", String.valueOf(true));
                userPermissionPanel.updateHT(prop);
                rolePermissionPanel.updateHT(prop);
            }
            else
                prop.put("jrs.define_permission", String.valueOf(false));
        }

        // Every failure is logged and shown to the user, and the method returns normally either
        // way, so callers cannot tell from it whether the save succeeded.
        try
        {
            JRClient.saveResourceProp(parent, serverUrl, prop);
        }
        catch(MalformedURLException e)
        {
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(this, e, "Error",
                JOptionPane.ERROR_MESSAGE);
        }
        catch(IOException e)
        {
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(this, e, "Error",
                JOptionPane.ERROR_MESSAGE);
        }
        catch(JRResponseException e)
        {
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(this, e, "Error",
                JOptionPane.ERROR_MESSAGE);
        }
    }
}
