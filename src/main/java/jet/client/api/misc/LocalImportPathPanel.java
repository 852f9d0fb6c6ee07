/*
 * Builds a fixed-pixel form for importing a local file as a resource under the parent node in
 * nodeProp, then sends the entered settings to the server. The constructor runs init, which lays
 * out every control and copies the node's archive defaults into them. When withPermissions is
 * true, init also fetches the current user's reference users and roles to build two permission
 * panels. chooseFile fills the path field from a file dialog. A caller must later invoke doImport,
 * which turns the controls' state into one Properties map for JRClient.saveResourceProp and shows
 * any failure in an error dialog.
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
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JCliResource;
import jet.client.api.JRClient;
import jet.client.api.JRResponseException;
import jet.client.api.NodeProp;

/**
 * 本地文件作为资源导入对话框面板
 */
public class LocalImportPathPanel extends JPanel {
	JPanel propertiesPanel = new JPanel();         //存放资源名称和原始路径面板
	JPanel resourcePanel = new JPanel();           //存放资源属性面板
	JPanel permissionsPanel = new JPanel();        //权限定义面板

	JLabel nameLabel = new JLabel(JCliResource.getDlgText(
			"LocalImportPathPanel", "labName"));            //JLabel: 名称
	JLabel parentPathLabel = new JLabel();                  //JLabel: 如[/path]

	JLabel resNameLabel = new JLabel(JCliResource.getDlgText(
			"LocalImportPathPanel", "labResName"));         //JLabel: 资源名称
	JLabel resPathLabel = new JLabel(JCliResource.getDlgText(
			"LocalImportPathPanel", "labResPath"));         //JLabel: 资源路径

	JLabel descriptionLabel = new JLabel(JCliResource.getDlgText(
			"LocalImportPathPanel", "labDescription"));     //JLabel: 描述
	JLabel typeLabel = new JLabel(JCliResource.getDlgText(
			"LocalImportPathPanel", "labResType"));         //JLabel: 资源类型

	JTextField nameField = new JTextField("");             //JTextField: 资源名称
	JTextField pathField = new JTextField("");             //JTextField: 资源路径

	JTextField descriptionField = new JTextField("");      //JTextField:描述信息
	/**
	 * Created in init rather than here; its item order fixes the indexes that doImport turns into
	 * node types.
	 */
	JComboBox typeComboBox;                                //JComboBox:  资源类型

	/**
	 * Starts from nodeProp.getArcPolicy(); the two version buttons and the max-version field are
	 * enabled only while it is ticked.
	 */
	JCheckBox archivePolicyBox = new JCheckBox(JCliResource.getDlgText(
			"LocalImportPathPanel", "ckbArcPolicy"));

	/**
	 * Makes "as new version" and "replace old version" mutually exclusive, so doImport only needs
	 * to test replaceOldVersionButton.
	 */
	ButtonGroup versionGroup = new ButtonGroup();
	JRadioButton asNewVersionButton =
			new JRadioButton(JCliResource.getDlgText(
			"LocalImportPathPanel", "rbAsNewVersion"), true); //另存为新版本.
	JLabel maxAmountLabel = new JLabel(JCliResource.getDlgText(
			"LocalImportPathPanel", "labMaxAmount"));

	JRadioButton replaceOldVersionButton = new JRadioButton(
			JCliResource.getDlgText("LocalImportPathPanel", "rbRepOldVer")); //替换旧版本

	/**
	 * Sent as jrs.maxversion only when archiving is on and new-version mode is chosen; its text is
	 * passed through without checking that it is a number.
	 */
	JTextField maxVersionField = new JTextField("");

	/**
	 * Visible only while "Folder" is the selected type; doImport sends it as
	 * jrs.folder_with_contents.
	 */
	JCheckBox importContentsBox = new JCheckBox(JCliResource.getDlgText(
			"LocalImportPathPanel", "ckbImportRes"));

	/**
	 * Shown and sent together with importContentsBox, as jrs.node_share.
	 */
	JCheckBox shareBox = new JCheckBox(JCliResource.getDlgText(
			"LocalImportPathPanel", "ckbMapShared"));

	JButton browseButton = new JButton(JCliResource.getDlgText("Public", "browse"));
	/**
	 * Remains null unless withPermissions is true, a user is logged in and the reference user
	 * lookup succeeds.
	 */
	PermissionPanel userPermissionPanel = null;  //User权限面板
	/**
	 * Built after the user panel, so a failed role lookup can leave the user panel set while this
	 * one stays null.
	 */
	PermissionPanel rolePermissionPanel = null;   //角色权限面板
	JCheckBox permissionBox = new JCheckBox(JCliResource.getDlgText(
			"LocalImportPathPanel", "ckbEnablePermission")); //使能权限定义

	JLabel hintLabel = new JLabel(JCliResource.getDlgText(
			"LocalImportPathPanel", "labText"));            //提示文本.

	Frame parentFrame;
	String authUser;
	NodeProp nodeProp;
	boolean withPermissions; //true -- 定义权限; false -- 不定义权限
	String permissionTarget; //权限作用域.

	/**
	 * All arguments are stored before init runs, because init reads nodeProp, withPermissions,
	 * authUser and permissionTarget.
	 */
	public LocalImportPathPanel(Frame parentFrame, String authUser, NodeProp nodeProp,
			boolean withPermissions,
			String permissionTarget) {
		this.parentFrame = parentFrame;
		this.authUser = authUser;
		this.nodeProp = nodeProp;
		this.withPermissions = withPermissions;
		this.permissionTarget = permissionTarget;
		init();
	}

	private void init() {
		// With no layout manager, every control below must get explicit setBounds or it will not
		// appear.
		setLayout(null);

		// Index order matters: 0 is the first entry and 2 is "Folder"; doImport converts these
		// indexes into node type codes.
		String[] typeNames = {"Report", "Catolog", "Folder"};
		typeComboBox = new JComboBox(typeNames);  //资源类型.

		versionGroup.add(asNewVersionButton);
		versionGroup.add(replaceOldVersionButton);
		//属性面板及其组件.
		propertiesPanel.setBounds(0, 10, 480, 50);
		propertiesPanel.setLayout(null);
		resourcePanel.setBounds(0, 60, 480, 210);
		resourcePanel.setLayout(null); //设置为null.
		propertiesPanel.setBorder(new TitledBorder(JCliResource.getDlgText(
				"LocalImportPathPanel", "borderProperties")));
		add(propertiesPanel);
		add(resourcePanel);

		//Name  [home/catalog]
		nameLabel.setBounds(10, 20, 130, 20);
		parentPathLabel.setBounds(150, 20, 260, 20);
		// The same parent name is sent as jrs.path by doImport.
		parentPathLabel.setText(nodeProp.getName());  //显示父节点全路径名.

		//Import As    Name
		resNameLabel.setBounds(15, 10, 86, 20);
		resPathLabel.setBounds(15, 40, 96, 20);
		descriptionLabel.setBounds(15, 70, 66, 20);
		typeLabel.setBounds(15, 100, 86, 20);
		nameField.setBounds(116, 10, 186, 20);
		pathField.setBounds(116, 40, 186, 20);
		browseButton.setBounds(305, 40, 90, 20);
		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				//打开浏览对话框.
				chooseFile();
			}
		});

		descriptionField.setBounds(116, 70, 186, 20);

		typeComboBox.setBounds(116, 100, 76, 20);
		// Compares the selected item with the literal "Folder", so renaming that entry would hide
		// the folder options for good.
		typeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				JComboBox cb = (JComboBox) ev.getSource();
				if (cb.getSelectedItem().equals("Folder")) {
					importContentsBox.setVisible(true);
					shareBox.setVisible(true);
				}
				else {
					importContentsBox.setVisible(false);
					shareBox.setVisible(false);
				}
			}
		});

		importContentsBox.setBounds(192, 100, 155, 20);
		shareBox.setBounds(350, 100, 105, 20);

		archivePolicyBox.setBounds(20, 140, 120, 20);
		// Set before the listener below is attached, so no event fires; the block after
		// replaceOldVersionButton applies the matching enabled state by hand.
		archivePolicyBox.setSelected(nodeProp.getArcPolicy());
		archivePolicyBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent ev) {
				//是否使能存档策略.
				if (archivePolicyBox.isSelected()) {
					asNewVersionButton.setEnabled(true);
					replaceOldVersionButton.setEnabled(true);
                    maxVersionField.setEnabled(true);
				}
				else {
					asNewVersionButton.setEnabled(false);
					replaceOldVersionButton.setEnabled(false);
                    maxVersionField.setEnabled(false);
				}
			}
		});

		asNewVersionButton.setBounds(30, 165, 170, 20);
		// Both buttons take their state from the single getRepOldVer flag: true selects replace,
		// false selects new version.
		asNewVersionButton.setSelected(!nodeProp.getRepOldVer());
		// This runs whenever this button is selected or deselected, also when the other button is
		// chosen.
		asNewVersionButton.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent ev){
				//如果被选中.
				if(asNewVersionButton.isSelected()){
					maxVersionField.setEnabled(true);
				} else {
					maxVersionField.setEnabled(false);
				}
			}
		});

		maxAmountLabel.setBounds(200, 165, 150, 20);
		maxVersionField.setBounds(350, 165, 50, 20);
		maxVersionField.setText(String.valueOf(nodeProp.getMaxVerAmount())); //最大值.

		replaceOldVersionButton.setBounds(30, 190, 150, 20);
		replaceOldVersionButton.setSelected(nodeProp.getRepOldVer());
		//如果被使能.
		if (archivePolicyBox.isSelected()) {
			asNewVersionButton.setEnabled(true);
			replaceOldVersionButton.setEnabled(true);
            maxVersionField.setEnabled(true);
		}
		else {
			asNewVersionButton.setEnabled(false);
			replaceOldVersionButton.setEnabled(false);
            maxVersionField.setEnabled(false);
		}

		//添加进属性面板中.
		propertiesPanel.add(nameLabel);
		propertiesPanel.add(parentPathLabel);

		resourcePanel.add(resNameLabel);
		resourcePanel.add(resPathLabel);
		resourcePanel.add(descriptionLabel);
		resourcePanel.add(typeLabel);

		resourcePanel.add(nameField);
		resourcePanel.add(pathField);
		resourcePanel.add(browseButton);
		resourcePanel.add(descriptionField);
		resourcePanel.add(typeComboBox);
		resourcePanel.add(importContentsBox);
		resourcePanel.add(shareBox);
		// Hidden at start because the combo box opens on index 0, and its listener runs only when
		// the selection changes.
		importContentsBox.setVisible(false);
		shareBox.setVisible(false);
		resourcePanel.add(archivePolicyBox);
		resourcePanel.add(replaceOldVersionButton);
		resourcePanel.add(asNewVersionButton);
		resourcePanel.add(maxAmountLabel);
		resourcePanel.add(maxVersionField);

		//如果定义权限.
		if (withPermissions) {
			//权限面板.
			permissionsPanel.setBounds(0, 280, 480, 190); //纵坐标280,高为190.
			add(permissionsPanel);
			permissionsPanel.setLayout(null);
			String user = JRClient.getUser(); //当前登录用户名.
			// With no logged-in user, the permission panels are never built and the checkbox below
			// ends up disabled.
			if (user != null && user.length() > 0) {
				try {
					//获取参照用户和角色列表.
					userPermissionPanel = new PermissionPanel("jrs.user",
							JRClient.getReferUsers(parentFrame, authUser, user),
							permissionTarget, false);
					rolePermissionPanel = new PermissionPanel("jrs.role",
							JRClient.getReferRoles(parentFrame, authUser, user),
							permissionTarget, false);
				}
				catch (Exception e) {
					// After a failure, either panel may still be null, so the checks further down
					// require both panels before using them.
					JDebug.WARNING(e);
					JOptionPane.showMessageDialog(this, e,
												  JCliResource.getDlgText(
							"Public", "error"),
												  JOptionPane.ERROR_MESSAGE);
				}
			}
			//使能权限的复选框.
			permissionBox.setBounds(20, 5, 150, 20);
			// This listener touches both panels; it can only be triggered when the box is enabled,
			// which requires both panels to exist.
			permissionBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent ev) {
					//使能权限定义.
					if (permissionBox.isSelected()) {
						userPermissionPanel.setEnabled(true);
						rolePermissionPanel.setEnabled(true);
					}
					else //取消权限定义.
					{
						userPermissionPanel.setEnabled(false);
						rolePermissionPanel.setEnabled(false);
					}
				}
			});

			hintLabel.setBounds(20, 25, 480, 20);
			// If either panel is missing, the checkbox is disabled so it cannot be ticked, and
			// doImport then never calls updateHT.
			if (userPermissionPanel != null && rolePermissionPanel != null) {
				userPermissionPanel.setBounds(20, 50, 480, 50); //左边定位为20,宽为480,高为50.
				rolePermissionPanel.setBounds(20, 110, 480, 50); //左边定位为20,宽为480,高为50.

				//初始不可用.
				userPermissionPanel.setEnabled(false);
				rolePermissionPanel.setEnabled(false);
			}
			else
				permissionBox.setEnabled(false);

			//添加到权限面板中.
			permissionsPanel.add(permissionBox);
			permissionsPanel.add(hintLabel);
			if (userPermissionPanel != null && rolePermissionPanel != null) {
				permissionsPanel.add(userPermissionPanel);
				permissionsPanel.add(rolePermissionPanel);
			}
		}
	}

	/**
	 * 选择要导入的文件
	 */
	private void chooseFile(){
	    //构造文件选择对话框.
		JFileChooser chooser = new JFileChooser();
		//显示对话框.
		int result = chooser.showOpenDialog(this);
		//如果结果为Approve.
		if(result == JFileChooser.APPROVE_OPTION){
		   // Stores the chosen file's path as given by the chooser; it is not checked to exist.
		   File file = chooser.getSelectedFile();
		   //更新文件路径.
		   pathField.setText(file.getPath());
		} else {//取消对话框,操作是cancel操作.
		   // Cancelling the dialog or getting an error clears any path already typed.
		   pathField.setText("");
		}
	}

	/**
	 * 执行导入操作.
	 */
	public void doImport() {
		int selectedIndex; //资源类型.
		//需要传递的属性.
		Properties p = new Properties();
		// Each value is stored as a String, including booleans turned into "true" or "false" text.
		p.put("proptype", "jrs.import_resource");
		p.put("jrs.node_name", nameField.getText());
		p.put("jrs.node_real_path", pathField.getText());
		p.put("jrs.node_desc", descriptionField.getText());
		//第0项类型不变,其余项加1以对应节点类型.
		if (typeComboBox.getSelectedIndex() == 0) {
			selectedIndex = typeComboBox.getSelectedIndex();
		}
		else {
			selectedIndex = typeComboBox.getSelectedIndex() + 1;
		}
		// Example: choosing "Folder" (index 2) sends "3", the second entry (index 1) sends "2" and
		// "Report" (index 0) sends "0", so node type 1 is never produced.
		p.put("jrs.node_type", String.valueOf(selectedIndex));
		//路径.
		p.put("jrs.path", nodeProp.getName());
		// The folder keys are left out entirely for the other types, rather than being sent as
		// false.
		if (typeComboBox.getSelectedItem().equals("Folder")) { //文件夹.
			if (importContentsBox.isSelected()) {
				//导入下属的所有资源.
				p.put("jrs.folder_with_contents", String.valueOf(true));
			}
			else {
				p.put("jrs.folder_with_contents", String.valueOf(false));
			}

			if (shareBox.isSelected()) {
				//映射到共享的资源中.
				p.put("jrs.node_share", String.valueOf(true));
			}
			else {
				p.put("jrs.node_share", String.valueOf(false));
			}
		}

		// Replace mode sends archive_new_version and need_maxversion as false with no
		// jrs.maxversion key; new-version mode sends both as true plus the raw field text.
		if (archivePolicyBox.isSelected()) { //是否存档?.
			p.put("jrs.enable_archive_policy", String.valueOf(true));
			//如果替换旧版本.
			if (replaceOldVersionButton.isSelected()) {
				p.put("jrs.archive_new_version", String.valueOf(false));
				p.put("jrs.need_maxversion", String.valueOf(false));
			}
			else {
				p.put("jrs.archive_new_version", String.valueOf(true));
				p.put("jrs.need_maxversion", String.valueOf(true));
				p.put("jrs.maxversion", //最大版本数.
					  String.valueOf(maxVersionField.getText()));
			}
		}
		else { //否则不需要存档.
			p.put("jrs.enable_archive_policy", String.valueOf(false));
		}

		//如果定义权限.
		if (withPermissions) {
			// The permission flag is sent only when the panel was built with permissions; updateHT
			// adds each panel's entries to the same map.
			if (permissionBox.isSelected()) {
				//定义权限.
				p.put("jrs.define_permission", String.valueOf(true));
				//更新权限属性.
				userPermissionPanel.updateHT(p);
				rolePermissionPanel.updateHT(p);
			} else {
				p.put("jrs.define_permission", String.valueOf(
						false));
			}
		}
		//真正保存相对应的属性.
		try {
			//保存资源属性.
			JRClient.saveResourceProp(parentFrame, authUser, p);
		} catch (MalformedURLException e) {
            // Each failure is logged and shown in a dialog; doImport returns normally, so a caller
            // cannot tell success from a handled failure.
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(this, e, JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		} catch (IOException e) {
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(this, e, JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}catch(JRResponseException e){
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(this, e, JCliResource.getDlgText("Public", "error"), JOptionPane.ERROR_MESSAGE);
		}
	}
}
